package esac.archive.absi.modules.dl.querybuilder.translator.hql;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.dl.querybuilder.geometry.IQLFunctionTranslator;
import esac.archive.absi.modules.dl.querybuilder.translator.NameRenderer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements functionalities for performing different operations required to translate the
 * query bean expressions into valid expressions in HQL.
 */
public class HqlTranslator {

    /**
     * Apache log for the HQL translator.
     */
    private static Log log = LogFactory.getLog(HqlTranslator.class);

    /**
     * Regular expression used to identify the delimiter of the table and column names, using
     * the following format: "table_name"+"TABLE_COLUMN_DELIMITER_REGULAR_EXPRESSION"+"column_name"
     */
    private static final String TABLE_COLUMN_DELIMITER_REGULAR_EXPRESSION = "\\.";

    /**
     * Name Renderer object.
     */
    private NameRenderer nameRenderer;

    /**
     * HQL Function translator.
     */
    private HqlFunctionTranslator hqlFunctionTranslator;

    /**
     * Name of the root entity used in the HQL query.
     */
    private String rootEntityName;

    /**
     * Attribute of the root entity used in the order by.
     */
    private Attribute rootEntityOrderByAttribute;

    /**
     * Set of attributes used in the select clause. Note these attributes need to be added to the
     * order by clause.
     */
    private Set<Attribute> selectUsedAttributes;

    /**
     * Public constructor.
     * @param inputQLFunctionTranslator Function translator.
     */
    public HqlTranslator(IQLFunctionTranslator inputQLFunctionTranslator) {

        log.debug("Into HqlTranslator(" + inputQLFunctionTranslator + ")");
        this.nameRenderer = new NameRenderer();
        hqlFunctionTranslator = new HqlFunctionTranslator(nameRenderer, inputQLFunctionTranslator);
    }

    /**
     * This method requires a list of selection items, which contained all the elements of the
     * parsed AST. The abstract syntax translator breaks down all the input elements into different
     * parts of the expression that will be used to construct the expression in the target query
     * language. These parts are the SELECT statement, the FROM statement, the WHERE statement, the
     * GROUP BY statement and the ORDER BY statement.
     * @param inputSelectionItems List of selection items.
     * @param isDistinct Boolean value for the distinct keyword.
     * @param searchFilterCondition Optional condition for the elements that should be retrieved.
     * @param groupByList Optional list of scalar items used to group by the result set.
     * @param orderByList Optional list of order by elements used to order the result set.
     * @return String containing the HQL representation of the input selection items.
     */
    public final String generateHqlStatement(List<SelectionItem> inputSelectionItems,
            boolean isDistinct, Condition searchFilterCondition, List<ScalarItem> groupByList,
            List<OrderBy> orderByList) {

        StringBuilder hqlStatement = new StringBuilder();

        String selectStatement = "";
        String fromStatement = "";
        String whereStatement = "";
        String orderByStatement = "";
        String groupByStatement = "";

        // Translating the select statement
        HqlSelectStatementBuilder hqlSelectBuilder =
                new HqlSelectStatementBuilder(this.nameRenderer, this.hqlFunctionTranslator);
        selectStatement =
                hqlSelectBuilder.createSelectStatementFromSelectionItems(inputSelectionItems,
                        isDistinct);

        this.rootEntityName = hqlSelectBuilder.getSelectStatementAttributes().getRootEntityName();

        this.rootEntityOrderByAttribute =
                hqlSelectBuilder.getSelectStatementAttributes().getRootEntityOrderByAttribute();

        this.selectUsedAttributes =
                hqlSelectBuilder.getSelectStatementAttributes().getSelectUsedAttributes();

        log.debug("Identifying search condition elements...");

        // Translating the where statement using the HQL translator
        if (searchFilterCondition != null) {
            whereStatement = translateConditionIntoWhereStatement(searchFilterCondition);
        }

        log.debug("Identifying group by clauses...");

        // Translating the group by part of the parsed AST
        if (groupByList != null && groupByList.size() > 0) {
            groupByStatement = translateGroupByElements(groupByList);
        }

        log.debug("Identifying order by clauses...");
        // Translating the order by part of the parsed AST
        if (orderByList != null && orderByList.size() > 0) {
            orderByStatement = translateOrderByElements(orderByList, inputSelectionItems);
        }

        fromStatement = createFromStatement();

        // Concatenating the query parts into the HQL final statement
        hqlStatement.append(selectStatement);
        hqlStatement.append(fromStatement);
        hqlStatement.append(whereStatement);
        hqlStatement.append(groupByStatement);
        hqlStatement.append(orderByStatement);

        String outputHql;

        // Applying inheritance criteria if required
        if (this.nameRenderer.getInheritanceWarning()) {

            outputHql = applyInheritanceCriteriaToStatement(hqlStatement);

        } else {

            outputHql = hqlStatement.toString();
        }

        return outputHql;
    }

    /**
     * @param orderByList List of order by elements that should be used to perform the order by
     *            operation.
     * @param inputSelectionItems List of selection items.
     * @return String representing the order by statement in HQL syntax.
     */
    private String translateOrderByElements(List<OrderBy> orderByList,
            List<SelectionItem> inputSelectionItems) {

        HqlOrderByStatementBuilder hqlOrderByBuilder =
                new HqlOrderByStatementBuilder(this.nameRenderer, inputSelectionItems,
                        this.rootEntityName, this.rootEntityOrderByAttribute,
                        this.selectUsedAttributes, this.hqlFunctionTranslator);

        return hqlOrderByBuilder.createOrderByStatement(orderByList);

    }

    /**
     * @param groupByList List of scalar items that should be used to perform the group by operation.
     * @return String representing the group by statement in HQL syntax.
     */
    private String translateGroupByElements(List<ScalarItem> groupByList) {

        HqlGroupByStatementBuilder hqlGroupByBuilder =
                new HqlGroupByStatementBuilder(this.nameRenderer, this.rootEntityName);

        return hqlGroupByBuilder.createGroupByStatement(groupByList);

    }

    /**
     * @param condition Target condition object.
     * @return String representing the input condition in HQL syntax.
     */
    private String translateConditionIntoWhereStatement(Condition condition) {

        HqlWhereStatementBuilder hqlConditionTranslator =
                new HqlWhereStatementBuilder(this.nameRenderer, this.rootEntityName,
                        this.hqlFunctionTranslator);

        return hqlConditionTranslator.translateConditionIntoWhereStatement(condition);
    }

    /**
     * Creates the HQL 'from' statement.
     * @return String with the FROM statement.
     */
    private String createFromStatement() {

        log.debug("Into HqlTranslator.createFromStatement()");

        HqlFromStatementBuilder hqlFromStatementBuilder =
                new HqlFromStatementBuilder(this.nameRenderer, rootEntityName);

        return hqlFromStatementBuilder.createFromStatement();
    }

    /**
     * Resolves the inheritance relations between the entities used in the statement. For every
     * used entity whose parent UML class is also used, the parent entity is replaced by the child
     * entity, or by the lowest used entity below the child, in the statement.
     * @param hqlStatement InputHqlStatement StringBuilder.
     * @return The output statement with the parent entities replaced.
     * @throws IllegalArgumentException If no used entities are found.
     */
    private String applyInheritanceCriteriaToStatement(StringBuilder hqlStatement) {

        log.debug("Into HqlTranslator.applyInheritanceCriteriaToStatements(" + hqlStatement + ")");

        String outputHqlStatement = hqlStatement.toString();

        /*
         * Gathering the entities used in the statement. Those are the only ones that can be
         * related by an "inheritance criteria". Parent entities that are also used are then
         * replaced iteratively by their child entities.
         */
        Set<String> usedEntityNames = new HashSet<String>();

        Set<Attribute> usedAttributes = getUsedAttributes();

        String parentUmlClass;

        if (usedAttributes != null) {

            // Getting all entities involved in the statement
            for (Attribute attribute : usedAttributes) {

                log.debug("Checking attribute [" + attribute + "]");

                usedEntityNames.add(attribute.getEntity().getEntityName());
            }
        }

        if (usedEntityNames.size() > 0) {

            Map<String, String> foundInheritanceRelation = new HashMap<String, String>();

            for (String entityName : usedEntityNames) {

                parentUmlClass = this.nameRenderer.getParentUmlClass(entityName);

                if (parentUmlClass != null && usedEntityNames.contains(parentUmlClass)) {

                    log.debug("Found inheritance relation: [" + parentUmlClass + "] parent of ["
                            + entityName + "]");

                    foundInheritanceRelation.put(parentUmlClass, entityName);
                }
            }

            if (foundInheritanceRelation.size() > 0) {

                Iterator<Map.Entry<String, String>> parentUmlClassIterator =
                        foundInheritanceRelation.entrySet().iterator();

                Map.Entry<String, String> pairs;

                while (parentUmlClassIterator.hasNext()) {

                    pairs = parentUmlClassIterator.next();

                    // Every ancestor is replaced by the last used descendant of its chain, so the
                    // result does not depend on the order of the replacements.
                    String sonEntityName = pairs.getValue();
                    while (foundInheritanceRelation.containsKey(sonEntityName)) {
                        sonEntityName = foundInheritanceRelation.get(sonEntityName);
                    }

                    outputHqlStatement =
                            replaceEntityFromHqlStatement(outputHqlStatement, pairs.getKey(),
                                    sonEntityName);
                }

            }

            log.debug("End of HqlTranslator.applyInheritanceCriteriaToStatements() => ["
                    + hqlStatement + "]");

            return outputHqlStatement;

        }

        throw new IllegalArgumentException("No Entities found after using the HqlTranslator");

    }

    /**
     * Removes a given entity (full name + alias) from the HQL statement.
     * @param inputStatement Input HQL statement.
     * @param entityName Entity name.
     * @param entityNameAlias Entity name alias.
     * @return The statement without the entity name term.
     */
    private String removeEntityFromStatement(String inputStatement, String entityName,
            String entityNameAlias) {

        log.debug("Into HqlTranslator.removeEntityFromStatement(" + inputStatement + ","
                + entityName + "," + entityNameAlias + ")");

        String outputStatement = inputStatement;

        // Removing the entity term from the statement
        outputStatement = outputStatement.replaceAll(entityName + " as " + entityNameAlias, "");

        // Cleaning resulting "bad" expressions.
        outputStatement = outputStatement.replaceAll(" from , ", " from ");
        outputStatement = outputStatement.replaceAll(", , ", ", ");
        outputStatement = outputStatement.replaceAll(",  where ", " where ");
        outputStatement = outputStatement.replaceAll(",  order by ", " order by ");
        outputStatement = outputStatement.replaceAll(",  group by ", " group by ");
        outputStatement = outputStatement.replaceAll(", $", "");

        log.debug("End of HqlTranslator.removeEntityFromStatement(" + outputStatement + ")");

        return outputStatement;
    }

    /**
     * Replaces an entity by a second entity in the HQL statement. If the entity is the root one,
     * the second entity is removed from the from statement and the first entity is renamed to it
     * there; otherwise the first entity is removed from the from statement. The alias of the first
     * entity is then replaced by the alias of the second one in the rest of the statement, unless
     * the first entity is joined and so not in the from statement.
     * @param inputHqlStatement This hqlStatement has to include an at least partially complete hql
     *            string. At least: select, from.
     * @param entity Name of the entity to replace.
     * @param entityReplacement Name of the replacing entity.
     * @return The resulting statement.
     */
    private String replaceEntityFromHqlStatement(String inputHqlStatement, String entity,
            String entityReplacement) {

        log.debug("Into HqlTranslator.replaceEntityFromStatement(" + inputHqlStatement + ","
                + entity + "," + entityReplacement + ")");

        String outputHqlStatement = inputHqlStatement;
        String sonEntityClassAlias, parentEntityClassAlias, parentEntityClass, sonEntityClass;

        parentEntityClassAlias = this.nameRenderer.translateEntityNameIntoDbTableClassAlias(entity);

        sonEntityClassAlias =
                this.nameRenderer.translateEntityNameIntoDbTableClassAlias(entityReplacement);

        parentEntityClass = this.nameRenderer.translateEntityNameIntoDbTableClass(entity);

        /*
         * If the entity to be replaced is the root one, it is renamed to the child entity in the
         * from statement. Otherwise, the parent entity is just removed.
         */
        if (entity.equals(this.rootEntityName)) {

            sonEntityClass = this.nameRenderer.translateEntityNameIntoDbTableClass(entityReplacement);

            outputHqlStatement =
                    removeEntityFromStatement(outputHqlStatement, sonEntityClass, sonEntityClassAlias);

            log.debug("==> Replace [" + parentEntityClass + " as " + parentEntityClassAlias
                    + "] with [" + sonEntityClass + " as " + sonEntityClassAlias + "]");

            outputHqlStatement =
                    outputHqlStatement.replace(parentEntityClass + " as " + parentEntityClassAlias,
                            sonEntityClass + " as " + sonEntityClassAlias);

        } else {

            // Deleting this entity from the 'from' statement
            String statementWithEntity = outputHqlStatement;
            outputHqlStatement =
                    removeEntityFromStatement(outputHqlStatement, parentEntityClass,
                            parentEntityClassAlias);

            // A joined entity is not there: its columns carry its join alias, which the child's
            // join shares, so they stay as they are.
            if (outputHqlStatement.equals(statementWithEntity)) {
                return outputHqlStatement;
            }
        }

        log.debug("==> Replacing ALL [ " + parentEntityClassAlias
                + TABLE_COLUMN_DELIMITER_REGULAR_EXPRESSION + "] with [" + " " + sonEntityClassAlias
                + TABLE_COLUMN_DELIMITER_REGULAR_EXPRESSION + "]");

        // Replacing the attributes in the rest of the statement, after a space or a bracket
        outputHqlStatement =
                outputHqlStatement.replaceAll("([ (])" + parentEntityClassAlias
                        + TABLE_COLUMN_DELIMITER_REGULAR_EXPRESSION, "$1" + sonEntityClassAlias
                        + TABLE_COLUMN_DELIMITER_REGULAR_EXPRESSION);

        log.debug("End of HqlTranslator.replaceEntityFromStatement() -> ["
                + outputHqlStatement + "]");

        return outputHqlStatement;

    }

    /**
     * @return All used attributes.
     */
    public final Set<Attribute> getUsedAttributes() {

        return this.nameRenderer.getUsedAttributes();
    }

}
