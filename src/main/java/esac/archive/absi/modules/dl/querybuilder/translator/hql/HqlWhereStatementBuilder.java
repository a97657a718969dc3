package esac.archive.absi.modules.dl.querybuilder.translator.hql;

import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Between;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Comparison.Type;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.Disjunction;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.Inclusion;
import esac.archive.absi.modules.common.querybean.Like;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.geometry.GeometricalCondition;
import esac.archive.absi.modules.dl.querybuilder.translator.NameRenderer;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds the WHERE statement.
 */
public class HqlWhereStatementBuilder {

    /**
     * Apache log for the HQL where statement builder class.
     */
    private static Log log = LogFactory.getLog(HqlWhereStatementBuilder.class);

    /**
     * Main entity name mapped to the root table in the database.
     */
    private String rootEntityName;

    /**
     * Name renderer for the Hibernate HQL class.
     */
    private NameRenderer nameRenderer;

    /**
     * Function translator for Hibernate HQL.
     */
    private HqlFunctionTranslator hqlFunctionTranslator;

    /**
     * Creates an instance of the HQL Where Statement builder class.
     * @param inputNameRenderer Name renderer object.
     * @param inputRootEntityName Root entity name.
     * @param inputHqlFunctionTranslator Function translator.
     */
    public HqlWhereStatementBuilder(NameRenderer inputNameRenderer, String inputRootEntityName,
            HqlFunctionTranslator inputHqlFunctionTranslator) {
        this.rootEntityName = inputRootEntityName;
        this.nameRenderer = inputNameRenderer;
        this.hqlFunctionTranslator = inputHqlFunctionTranslator;
    }

    /**
     * @param condition Target condition object that should be translated into HQL.
     * @return String representing the input condition in HQL syntax.
     */
    public final String translateConditionIntoWhereStatement(Condition condition) {

        log.debug("Into HqlWhereStatementBuilder.translateConditionIntoWhereStatement("
                + condition + ")");

        StringBuilder whereStatement = new StringBuilder(" where ");

        translateConditionIntoWhereCondition(condition, whereStatement);

        log.debug("End of HqlWhereStatementBuilder.translateConditionIntoWhereStatement()");

        return whereStatement.toString();
    }

    /**
     * @param condition Target condition object that should be translated into HQL.
     * @param whereCondition StringBuilder object used to have a better performance in the
     *            combination of String elements.
     */
    private void translateConditionIntoWhereCondition(Condition condition,
            StringBuilder whereCondition) {

        log.debug("Into HqlWhereStatementBuilder.translateConditionIntoWhereCondition()");

        if (condition.isInverseOperation()) {

            log.debug("Adding inverse operator...");
            whereCondition.append(" not ");
            whereCondition.append(" (");
        }

        // Analyzing the input condition. Creates different criteria depending on the
        // classes that represent these conditions.
        if (condition instanceof Inclusion) {
            log.debug("Analysing Inclusion condition...");
            Inclusion inclusion = (Inclusion) condition;
            translateInclusionIntoWhereCondition(inclusion, whereCondition);
        } else if (condition instanceof Between) {
            log.debug("Analysing Between condition...");
            Between between = (Between) condition;
            translateBetweenIntoWhereCondition(between, whereCondition);
        } else if (condition instanceof Like) {
            log.debug("Analysing Like condition...");
            Like like = (Like) condition;
            translateLikeIntoWhereCondition(like, whereCondition);
        } else if (condition instanceof Comparison) {
            log.debug("Analysing Comparison condition...");
            Comparison comparison = (Comparison) condition;
            translateComparisonIntoWhereCondition(comparison, whereCondition);
        } else if (condition instanceof Conjunction) {
            log.debug("Analysing Conjunction condition...");
            Conjunction conjunction = (Conjunction) condition;
            translateConjunctionIntoWhereCondition(conjunction, whereCondition);
        } else if (condition instanceof Disjunction) {
            log.debug("Analysing Disjunction condition...");
            Disjunction disjunction = (Disjunction) condition;
            translateDisjunctionIntoWhereCondition(disjunction, whereCondition);
        } else if (condition instanceof GeometricalCondition) {
            log.debug("Analysing Geometrical condition...");
            GeometricalCondition geometricalCondition = (GeometricalCondition) condition;
            translateGeometricalConditionIntoWhereCondition(geometricalCondition, whereCondition);
        } else {
            throw new UnsupportedOperationException("Condition element not valid [" + condition
                    + "]");
        }

        if (condition.isInverseOperation()) {
            log.debug("Adding inverse operator...");
            whereCondition.append(") ");
        }

        log.debug("Return where condition is [" + whereCondition + "]");

        log.debug("End of HqlWhereStatementBuilder.translateConditionIntoWhereCondition()");
    }

    /**
     * @param conjunction Target conjunction object that should be translated into HQL.
     * @param whereCondition StringBuilder object used to have a better performance in the
     *            combination of String elements.
     */
    private void translateConjunctionIntoWhereCondition(Conjunction conjunction,
            StringBuilder whereCondition) {

        log.debug("Into HqlWhereStatementBuilder.translateConjunctionIntoWhereCondition()");

        // Getting the operands of this conjunction
        List<Condition> conjunctionOperands = conjunction.getOperands();

        whereCondition.append(" (");

        // Declare internal condition elements
        Condition internalCondition;
        Iterator<Condition> iter;

        boolean delimiterNeeded = false;

        iter = conjunctionOperands.iterator();

        // For each operand, check the type of it and create the respective criteria element
        while (iter.hasNext()) {

            internalCondition = iter.next();

            if (delimiterNeeded) {

                whereCondition.append(" and ");
            }

            translateConditionIntoWhereCondition(internalCondition, whereCondition);

            delimiterNeeded = true;
        }

        whereCondition.append(") ");

    }

    /**
     * @param disjunction Target disjunction object that should be translated into HQL.
     * @param whereCondition StringBuilder object used to have a better performance in the
     *            combination of String elements.
     */
    private void translateDisjunctionIntoWhereCondition(Disjunction disjunction,
            StringBuilder whereCondition) {

        log.debug("Into HqlWhereStatementBuilder.translateDisjunctionIntoWhereCondition()");

        // Getting the operands of this disjunction
        List<Condition> disjunctionOperands = disjunction.getOperands();

        whereCondition.append(" (");

        // Declare internal condition elements
        Condition internalCondition;
        Iterator<Condition> iter;

        boolean delimiterNeeded = false;

        iter = disjunctionOperands.iterator();

        // For each operand, check the type of it and create the respective criteria element
        while (iter.hasNext()) {

            internalCondition = iter.next();

            if (delimiterNeeded) {

                whereCondition.append(" or ");
            }

            translateConditionIntoWhereCondition(internalCondition, whereCondition);

            delimiterNeeded = true;
        }

        whereCondition.append(") ");

        log.debug("End of HqlWhereStatementBuilder.translateDisjunctionIntoWhereCondition()");

    }

    /**
     * @param inclusion Target inclusion object that should be translated into HQL.
     * @param whereCondition StringBuilder object used to have a better performance in the
     *            combination of String elements.
     */
    private void translateInclusionIntoWhereCondition(Inclusion inclusion,
            StringBuilder whereCondition) {

        log.debug("Into HqlWhereStatementBuilder.translateInclusionIntoWhereCondition()");

        // Getting the column where the comparison is performed
        ScalarItem scalarItem = inclusion.getItem();
        String propertyString = (String) translateScalarItemToObject(scalarItem);

        whereCondition.append(propertyString);
        whereCondition.append(" in ");
        whereCondition.append(" (");

        List<LiteralItem> allowedValuesItems = inclusion.getAllowedValues();
        boolean delimiterNeeded = false;
        LiteralItem element;

        Iterator<LiteralItem> iter = allowedValuesItems.iterator();

        while (iter.hasNext()) {

            if (delimiterNeeded) {

                whereCondition.append(" , ");
            }

            element = iter.next();

            if (element.getLiteralType().equals(LiteralType.STRING)
                    || element.getLiteralType().equals(LiteralType.DATE)) {
                whereCondition.append("'");
            }
            whereCondition.append(escapeQuotes(element.getValueAsString()));

            if (element.getLiteralType().equals(LiteralType.STRING)
                    || element.getLiteralType().equals(LiteralType.DATE)) {
                whereCondition.append("'");
            }

            delimiterNeeded = true;
        }

        whereCondition.append(") ");
    }

    /**
     * @param between Target between object that should be translated into HQL.
     * @param whereCondition StringBuilder object used to have a better performance in the
     *            combination of String elements.
     */
    private void translateBetweenIntoWhereCondition(Between between, StringBuilder whereCondition) {

        log.debug("Into HqlWhereStatementBuilder.translateBetweenIntoWhereCondition()");

        // Getting the column where the comparison is performed
        ScalarItem scalarItem = between.getItem();

        String propertyString = (String) translateScalarItemToObject(scalarItem);
        whereCondition.append(propertyString);
        whereCondition.append(" between ");

        // Checking lower bound
        ScalarItem lowerValue = between.getLowerValue();

        if (lowerValue instanceof LiteralItem) {
            LiteralItem literalItem = (LiteralItem) lowerValue;

            if (literalItem.getLiteralType().equals(LiteralType.STRING)
                    || literalItem.getLiteralType().equals(LiteralType.DATE)) {
                whereCondition.append("'");
            }
            whereCondition.append(escapeQuotes(literalItem.getValueAsString()));

            if (literalItem.getLiteralType().equals(LiteralType.STRING)
                    || literalItem.getLiteralType().equals(LiteralType.DATE)) {
                whereCondition.append("'");
            }

        } else {

            whereCondition.append(translateScalarItemToObject(lowerValue));
        }
        // Adding 'and' word
        whereCondition.append(" and ");

        // Checking higher bound
        ScalarItem higherValue = between.getHigherValue();

        if (higherValue instanceof LiteralItem) {
            LiteralItem literalItem = (LiteralItem) higherValue;

            if (literalItem.getLiteralType().equals(LiteralType.STRING)
                    || literalItem.getLiteralType().equals(LiteralType.DATE)) {
                whereCondition.append("'");
            }
            whereCondition.append(escapeQuotes(literalItem.getValueAsString()));

            if (literalItem.getLiteralType().equals(LiteralType.STRING)
                    || literalItem.getLiteralType().equals(LiteralType.DATE)) {
                whereCondition.append("'");
            }

        } else {

            whereCondition.append(translateScalarItemToObject(higherValue));
        }

    }

    /**
     * @param like Target like object that should be translated into HQL.
     * @param whereCondition StringBuilder object used to have a better performance in the
     *            combination of String elements.
     */
    private void translateLikeIntoWhereCondition(Like like, StringBuilder whereCondition) {

        log.debug("Into HqlWhereStatementBuilder.translateLikeIntoWhereCondition()");

        // Getting the column where the comparison is performed
        ScalarItem scalarItem = like.getItem();
        String propertyString = (String) translateScalarItemToObject(scalarItem);

        whereCondition.append(propertyString);
        whereCondition.append(" like ");

        // Checking the expression used to compare
        whereCondition.append("'");
        whereCondition.append(escapeQuotes(like.getValue().getValueAsString()));
        whereCondition.append("'");

    }

    /**
     * @param comparison Target comparison object that should be translated into HQL.
     * @param whereCondition StringBuilder object used to have a better performance in the
     *            combination of String elements.
     */
    private void translateComparisonIntoWhereCondition(Comparison comparison,
            StringBuilder whereCondition) {

        log.debug("Into HqlWhereStatementBuilder.translateComparisonIntoWhereCondition()");

        // Getting the first element of the comparison
        ScalarItem leftOperandItem = comparison.getLeftOperand();

        Object leftOperandObject = translateScalarItemToObject(leftOperandItem);

        // Getting the second element of the comparison
        ScalarItem rightOperandItem = comparison.getRightOperand();
        Object rightOperandObject = translateScalarItemToObject(rightOperandItem);

        // Getting the type of comparison
        Type comparisonType = comparison.getComparisonType();

        log.debug("Comparison Type is [" + comparisonType + "]");

        whereCondition.append(leftOperandObject);

        if (rightOperandObject == null) {
            // Recovering operation type

            if (comparisonType.equals(Type.EQ)) {

                log.debug("Comparison Type is IS_NULL");
                whereCondition.append(" is null ");

            } else if (comparisonType.equals(Type.NE)) {

                log.debug("Comparison Type is IS_NOT_NULL");
                whereCondition.append(" is not null ");

            }
        } else {
            // Recovering operation type
            if (comparisonType.equals(Type.EQ)) {

                log.debug("Comparison Type is EQ");
                whereCondition.append(" = ");

            } else if (comparisonType.equals(Type.GT)) {

                log.debug("Comparison Type is GT");
                whereCondition.append(" > ");

            } else if (comparisonType.equals(Type.GE)) {

                log.debug("Comparison Type is GE");
                whereCondition.append(" >= ");

            } else if (comparisonType.equals(Type.LE)) {

                log.debug("Comparison Type is LE");
                whereCondition.append(" <= ");

            } else if (comparisonType.equals(Type.LT)) {

                log.debug("Comparison Type is LT");
                whereCondition.append(" < ");

            } else if (comparisonType.equals(Type.NE)) {

                log.debug("Comparison Type is NE");
                whereCondition.append(" != ");

            }

            whereCondition.append(rightOperandObject);
        }
    }

    /**
     * @param geometricalCondition Target geometrical condition object that should be translated
     *            into HQL.
     * @param whereCondition StringBuilder object used to have a better performance in the
     *            combination of String elements.
     */
    private void translateGeometricalConditionIntoWhereCondition(
            GeometricalCondition geometricalCondition, StringBuilder whereCondition) {

        log.debug("Into HqlWhereStatementBuilder.translateGeometricalConditionIntoWhereCondition()");

        if (this.hqlFunctionTranslator.getQlFunctionTranslator() == null) {

            throw new IllegalStateException(
                    "Geometry condition found, but QLFunctionTranslator not initialized.");
        }

        EntityItem geometricalConditionEntityItem = geometricalCondition.getRightOperand();

        String sqlCondition =
                this.hqlFunctionTranslator.getQlFunctionTranslator()
                        .translateGeometricalConditionToSql(geometricalCondition);

        log.debug("SqlCondition [" + sqlCondition + "]");

        this.nameRenderer.addEntityAliasToAliasHash(geometricalConditionEntityItem,
                this.rootEntityName);

        whereCondition.append(sqlCondition);

    }

    /**
     * @param scalarItem Target parsed AST scalar item that needs to be translated into HQL.
     * @return Object with the corresponding HQL expression for the input parsed AST scalar item,
     *         or null if the scalar item is null.
     */
    public final Object translateScalarItemToObject(ScalarItem scalarItem) {

        log.debug("Into HqlWhereStatementBuilder.translateScalarItemToString(" + scalarItem + ")");

        Object returnObject;

        if (scalarItem == null) {

            returnObject = null;

        } else if (scalarItem instanceof AttributeItem) {

            log.debug("ScalarItem is an AttributeItem...");

            AttributeItem attributeItem = (AttributeItem) scalarItem;

            returnObject =
                    this.nameRenderer.translateAttributeIntoDbColumn(attributeItem,
                            this.rootEntityName);

        } else if (scalarItem instanceof LiteralItem) {

            log.debug("ScalarItem is a LiteralItem...");

            LiteralItem literalItem = (LiteralItem) scalarItem;

            if (literalItem.getLiteralType().equals(LiteralType.STRING)) {

                String literal = literalItem.getValueAsString();

                returnObject = "'" + escapeQuotes(literal) + "'";

            } else if (literalItem.getLiteralType().equals(LiteralType.DATE)) {

                returnObject = "'" + escapeQuotes(literalItem.getValueAsString()) + "'";

            } else {

                returnObject = literalItem.getValueAsString();

            }

        } else if (scalarItem instanceof FunctionItem) {

            log.debug("ScalarItem is a FunctionItem...");

            FunctionItem functionItem = (FunctionItem) scalarItem;

            return this.hqlFunctionTranslator.createWhereStatementFromFunctionItem(functionItem,
                    this.rootEntityName);

        } else {

            throw new IllegalArgumentException("ScalarItem not found! [" + scalarItem + "]");
        }

        log.debug("End of HqlWhereStatementBuilder.translateScalarItemToString(" + returnObject
                + ")");

        return returnObject;

    }

    /**
     * Doubles the single quotes of a literal value so that it stays inside its HQL quotes.
     * @param value Literal value.
     * @return The value with its single quotes doubled, or null if the value is null.
     */
    private static String escapeQuotes(String value) {

        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }
}
