/*
 * Renders a function item for a select, where or order by clause. Entity functions are passed to
 * the injected IQLFunctionTranslator after their entity has been joined in through the shared
 * NameRenderer. SQL aggregates are built here as sum, max, min or avg over alias-qualified
 * columns. In a select, the first entity met becomes the statement's root in
 * HqlSelectStatementAttributes, and aggregate operands are recorded there as select attributes. An
 * alias on the item is appended only in the select clause.
 */
package esac.archive.absi.modules.dl.querybuilder.translator.hql;

import esac.archive.absi.interfaces.common.entitymodel.EntityFunction;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.SQLFunction;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.dl.querybuilder.QueryBuilder;
import esac.archive.absi.modules.dl.querybuilder.geometry.IQLFunctionTranslator;
import esac.archive.absi.modules.dl.querybuilder.translator.NameRenderer;
import esac.archive.absi.modules.dl.querybuilder.util.Utils;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Translates function items (entity and SQL functions) into HQL statement fragments.
 * - Entity functions are delegated to the QL function translator, adding the needed joins.
 *
 */
public class HqlFunctionTranslator 
{
    private static Log log = LogFactory.getLog(HqlFunctionTranslator.class);

    /**
     * May be null; only entity functions need it, and they throw IllegalStateException when it is
     * missing.
     */
    private IQLFunctionTranslator qlFunctionTranslator;
    private NameRenderer nameRenderer;

    public HqlFunctionTranslator(NameRenderer inputNameRenderer, IQLFunctionTranslator inputQlFunctionTranslator)
    {
        this.qlFunctionTranslator = inputQlFunctionTranslator;
        this.nameRenderer = inputNameRenderer;
    }

    public final String createSelectStatementFromFunctionItem(FunctionItem functionItem, HqlSelectStatementBuilder.HqlSelectStatementAttributes selectStatementAttributes)
    {
        log.debug("Into ScalarItemTranslator.createSelectStatementFromFunctionItem()");

        // A select passes no root name, so the root comes from selectStatementAttributes, which
        // must therefore be non-null here.
        return createStatementFromFunctionItem(functionItem, QueryBuilder.StatementClause.SELECT, null, selectStatementAttributes);
    }

    public final String createWhereStatementFromFunctionItem(FunctionItem functionItem, String rootEntityName)
    {
        log.debug("Into ScalarItemTranslator.createWhereStatementFromFunctionItem()");
        // Where and order by pass null attributes, so every use of selectStatementAttributes below
        // is limited to the select clause.
        return createStatementFromFunctionItem(functionItem, QueryBuilder.StatementClause.WHERE, rootEntityName, null);
    }

    public final String createOrderByStatementFromFunctionItem(FunctionItem functionItem, String rootEntityName)
    {
        log.debug("Into ScalarItemTranslator.createOrderByStatementFromFunctionItem()");
        return createStatementFromFunctionItem(functionItem, QueryBuilder.StatementClause.ORDER_BY, rootEntityName, null);
    }

    private String createStatementFromFunctionItem(FunctionItem functionItem, QueryBuilder.StatementClause statementClause, String rootEntityName, HqlSelectStatementBuilder.HqlSelectStatementAttributes selectStatementAttributes)
    {
        log.debug("Into ScalarItemTranslator.createStatementFromFunctionItem()");

        StringBuilder returnStatement = new StringBuilder();
        
        // Entity or SQL function
        if (functionItem.getFunction() instanceof EntityFunction)
        {
            EntityFunction entityFunction = (EntityFunction) functionItem.getFunction();
            
            // Set the rootEntity for the statement available in this module (if the statement is SELECT)
            if (QueryBuilder.StatementClause.SELECT.equals(statementClause) && selectStatementAttributes.getRootEntityNameWithoutCheck() == null) {
                // Only the first entity seen in a select fixes the root. Later items reuse it, so
                // the order of select items decides where joins start.
                selectStatementAttributes.setRootEntityDetails(entityFunction.getEntity()); // Set up the root entity details for the Select builder module
            }
            // Where and order by keep the root they were given; a select falls back to the root
            // just stored or set by an earlier item.
            String statementRootEntity = rootEntityName;
            if (statementRootEntity == null)
                statementRootEntity = selectStatementAttributes.getRootEntityNameWithoutCheck();

            List<ScalarItem> operands = functionItem.getOperands(); // Data types for parameters should be modified here in case they are needed.

            String entityFunctionString = createStatementFromEntityFunction(entityFunction, operands, statementRootEntity);

            returnStatement.append(entityFunctionString);

            // TODO: Review that parameters are not needed as attributes to be kept as info parameters on the response HTTP header.
        }
        else if (functionItem.getFunction() instanceof SQLFunction) {
            SQLFunction sqlFunction = (SQLFunction) functionItem.getFunction();
            List<ScalarItem> operands = functionItem.getOperands();

            // Operands data type validations are done on the next function, before creating the statement

            String sqlFunctionString = createStatementFromSQLFunction(sqlFunction, operands, rootEntityName, statementClause, selectStatementAttributes);

            returnStatement.append(sqlFunctionString);
        }
        else {
            // Any function type other than EntityFunction or SQLFunction is rejected.
            throw new IllegalArgumentException("Input FunctionItem [" + functionItem + "] is neither EntityFunction/SQLFunction");
        }

        // Alias can only be used in the select clause (not on other clauses)
        if (QueryBuilder.StatementClause.SELECT.equals(statementClause) && (functionItem.getAlias() != null)) {
            // Example: a max over x.date with alias maxDate renders " max (x.date)  as maxDate".
            returnStatement.append(" as ");
            // Update alias on select statement
            returnStatement.append(functionItem.getAlias().getName());
            returnStatement.append("");
        }

        log.debug("End of ScalarItemTranslator.createStatementFromFunctionItem()");
        return returnStatement.toString();
    }

    /**
     * Creates the statement from the entity function available in the filter
     * @param entityFunction
     * @param functionOperands
     * @param rootEntityName (raw UML Class name)
     */
    private String createStatementFromEntityFunction(EntityFunction entityFunction, List<ScalarItem> functionOperands, String rootEntityName) {
        // Skips the join when the function's entity is the root. Otherwise the entity overload of
        // addEntityAliasToAliasHash adds the join and also marks all the entity's attributes as
        // used. The function text itself comes entirely from qlFunctionTranslator.
        log.debug("Into HqlFunctionTranslator.createStatementFromEntityFunction()");
        // Check the qlFunctionTranslator has been correctly initialized
        if (this.qlFunctionTranslator == null)
            throw new IllegalStateException("EntityFunction found [" + entityFunction + "], but QLFunctionTranslator not initialized.");

        // Information related to the function entity needs to be added manually (e.g.: "target.observationTarget.perimeter.axis1.value")
        // ADD joins to the query
        if ((rootEntityName == null) || (!rootEntityName.equals(entityFunction.getEntity().getEntityName()))) {
            // Perform join when the entity is different to the root entity.
            nameRenderer.addEntityAliasToAliasHash(entityFunction.getEntity(), rootEntityName);
        }
        // Generic mechanism
        return this.qlFunctionTranslator.translateEntityFunctionToHql(entityFunction, functionOperands);
    }

    /**
     * Creates the statement from the sql function available in the filter
     * @param sqlFunction
     * @param functionOperands
     * @param whereStatementRootEntityName (raw UML Class name)
     * @return
     */
    private String createStatementFromSQLFunction(SQLFunction sqlFunction, List<ScalarItem> functionOperands, String whereStatementRootEntityName, QueryBuilder.StatementClause statementClause, HqlSelectStatementBuilder.HqlSelectStatementAttributes selectStatementAttributes)
    {
        // Checks each operand is an attribute, renders it as an alias-qualified column, joins the
        // operands with commas and wraps the result in the aggregate keyword.
        log.debug("Into HqlFunctionTranslator.createStatementFromSQLFunction()");

        StringBuilder returnStatement = new StringBuilder();

        // Check correct ALL functions operands (only 1 allowed)
        Utils.checkFunctionHasOnlyOneOperand(sqlFunction, functionOperands);
        
        // delimiterNeeded puts ", " before every operand after the first.
        StringBuffer operand = new StringBuffer();
        boolean delimiterNeeded = false;
        for (ScalarItem operandScalarItem : functionOperands)
        {
            if (delimiterNeeded)
                operand.append(", ");

            // Check ScalarItem is an attribute
            Utils.checkScalarItemItemIsAttributeForFunctionType(operandScalarItem, sqlFunction);
            // Cast into an AttributeItem
            AttributeItem attributeItem = (AttributeItem) operandScalarItem;

            // Translate AttributeItem into DB column
            if (QueryBuilder.StatementClause.SELECT.equals(statementClause))
            {
            	// Set root statement
            	if (selectStatementAttributes.getRootEntityNameWithoutCheck() == null) { // Root entity is not set up
            		// A select whose root is still unset takes the first operand's entity as its
            		// root, so joins for this column start there.
            		selectStatementAttributes.setRootEntityDetails(attributeItem.getEntity());  
            	}
            	// Add attribute to the select attributes
            	selectStatementAttributes.getSelectUsedAttributes().add(attributeItem); // Example:     observationEvent.obstoryId
                // Resolves the column against the select root, registering any joins it needs from
                // that root.
                operand.append(this.nameRenderer.translateAttributeIntoDbColumn(attributeItem, selectStatementAttributes.getRootEntityName())); // example: estrackServiceEstrackService.estrackServiceEstrackstations.preInventoryId
            }
            else {
                // Other clauses resolve against the root passed in by the caller.
                operand.append(this.nameRenderer.translateAttributeIntoDbColumn(attributeItem, whereStatementRootEntityName));
            }


            delimiterNeeded = true;
        }

        // Map function method from enum
        if (sqlFunction.equals(SQLFunction.SUM))
        {
            // Example: SUM over observationEvent.duration renders " sum
            // (observationEvent.duration) ", with spaces on both sides so it can be dropped
            // straight into the clause.
            log.debug("FunctionItem is SUM...");
            returnStatement.append(" sum");
            returnStatement.append(" (");
            returnStatement.append(operand);
            returnStatement.append(") ");
        }
        else if (sqlFunction.equals(SQLFunction.MAX))
        {
            log.debug("FunctionItem is MAX...");
            returnStatement.append(" max");
            returnStatement.append(" (");
            returnStatement.append(operand);
            returnStatement.append(") ");
        }
        else if (sqlFunction.equals(SQLFunction.MIN))
        {
            log.debug("FunctionItem is MIN...");
            returnStatement.append(" min");
            returnStatement.append(" (");
            returnStatement.append(operand);
            returnStatement.append(") ");
        }
        else if (sqlFunction.equals(SQLFunction.AVG))
        {
            log.debug("FunctionItem is AVG...");
            returnStatement.append(" avg");
            returnStatement.append(" (");
            returnStatement.append(operand);
            returnStatement.append(") ");
        }
        else // TBI: Support COUNT and DISTINCT
        {
            // Any other function, COUNT and DISTINCT included, is rejected only after its operands
            // have been resolved, so their joins and used attributes stay registered in
            // NameRenderer.
            throw new UnsupportedOperationException("Functionality NOT implemented [" +
                    "Scalar item [" + sqlFunction + "] is FunctionItem <> AVG/DISTINCT/MAX/MIN/SUM]");
        }

        return returnStatement.toString();
    }

    public final IQLFunctionTranslator getQlFunctionTranslator() {
        return qlFunctionTranslator;
    }
}
