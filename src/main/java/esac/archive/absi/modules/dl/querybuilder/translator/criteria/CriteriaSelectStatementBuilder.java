/*
 * Creates the root DetachedCriteria of a query from its selection items and records which entity
 * is the query root. createCriteriaFromSelectionItems dispatches: a single entity item selects the
 * whole entity, and a single scalar item becomes either a plain attribute projection or a DISTINCT
 * or aggregate projection. Several items must all be attribute items of one entity and become a
 * projection list. Every path passes through createCriteriaFromEntity, which gets the entity name
 * from the shared NameRenderer, creates a criteria aliased by that name and sets rootEntity.
 * getRootEntity therefore works only after a criteria has been built, and all projection columns
 * are resolved against that root.
 */
package esac.archive.absi.modules.dl.querybuilder.translator.criteria;

import esac.archive.absi.interfaces.common.entitymodel.EntityFunction;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.SQLFunction;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.dl.querybuilder.translator.NameRenderer;
import esac.archive.absi.modules.dl.querybuilder.util.Utils;

import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.PropertyProjection;

public class CriteriaSelectStatementBuilder
{
    private static Log log = LogFactory
        .getLog(CriteriaSelectStatementBuilder.class);

    /** The root entity. */
    private IEntity rootEntity = null;

    /** The alias/attribute HashMap to render alias and attributes names. */
    private NameRenderer nameRenderer;

    /**
     * Builder constructor. Initialises the nameRenderer.
     * 
     * @param inputNameRenderer
     *            the nameRenderer handler used to translate alias and property names
     */
    public CriteriaSelectStatementBuilder(NameRenderer inputNameRenderer)
    {
        // Java assigns the reference, so every name translated here is made on the caller's own
        // renderer instance, which CriteriaQueryTranslator goes on to share with its other
        // builders.
        this.nameRenderer = inputNameRenderer;
    }

    /**
     * Creates a detached criteria instance for selection and checks if the selection is made at
     * entity level or attribute level, in that case generates the corresponding detached criteria.
     * Examples: SELECT STANDARD.* FROM STANDARD SELECT STANDARD.IDENTIFIER FROM STANDARD
     * 
     * @param selectionItems
     *            the selection structure
     * @return the criteria object
     */
    public final DetachedCriteria createCriteriaFromSelectionItems(List<SelectionItem> selectionItems)
    {
        log.debug("Into CriteriaSelectStatementBuilder.createCriteriaFromSelectionItems(" + selectionItems + ")");
        
        // Should not happen that the selection items are empty
        if (selectionItems == null || selectionItems.size() == 0)
        {
            // Null and empty lists are treated alike. rootEntity stays unset, so a later
            // getRootEntity call would throw IllegalStateException.
            throw new IllegalArgumentException("Selection item list is empty!");
        }
        
        // Multi-selection only supported for ScalarItems
        if (selectionItems.size() > 1)
        {
            // In case of several Attributes is a special case, we cannot always ensure all are
            // within the same Entity... then we have to use here the AttributeItems instead of
            // an EntityName
            Utils.verifyAllSelectionItemsAreScalarItems(selectionItems);
            // With two or more items, entity items and function items are not accepted. The
            // multi-item path only collects attribute items and throws for functions and literals.
            return createCriteriaFromSeveralScalarItems(selectionItems);
        }  
        else
        {
            log.debug("Identifying selection items...");

            SelectionItem selectionItem = (SelectionItem)selectionItems.get(0);            
            // Only this single-item path supports whole-entity selection, DISTINCT and aggregate
            // functions.
            return createCriteriaFromSelectionItem(selectionItem);
        }
    }        
    
    /**
     * Creates a detached criteria instance specifying the root entity name
     * 
     * @param entity
     *            the root entity
     * @param addWholeEntityToUsedAttributes
     *            whether all attributes of the entity are registered as used
     * @return the criteria object
     */
    private DetachedCriteria createCriteriaFromEntity(IEntity entity, boolean addWholeEntityToUsedAttributes)
    {
        // The flag is passed straight to the renderer. Callers pass true only when an EntityItem
        // is selected, and false for attribute and function selections. The translated name
        // becomes both the entity name and the alias of the criteria, and the root entity is set
        // after the criteria is created, overwriting any earlier value.
        log.debug("Into CriteriaSelectStatementBuilder.createCriteriaFromEntity()");

        // Gets the full qualified name of the class(entity)
        String entityName = nameRenderer.translateEntityIntoDbTablePackagePlusClass(entity, addWholeEntityToUsedAttributes);

        // Creates the criteria; the criteria options are not executed here
        DetachedCriteria detachedCriteriaQuery = createCriteria(entityName);
        
        // Set that entity as root for the Criteria query        
        setRootEntity(entity); 
                
        log.debug("DetachedCriteria initialised...");

        // No projection has been set yet. Without one, Hibernate returns instances of the root
        // entity, which is what a whole-entity selection relies on.
        return detachedCriteriaQuery;
    }

    /**
     * Creates a detached criteria instance specifying several scalar items. This is used when the
     * select have several attributes at once. Each attribute is processed as a specific property
     * and then the property is added to the list of properties. In such way it is generated the
     * corresponding SQL select statement and add each property to the list.
     * 
     * Example: SELECT S.IDENTIFIER, S.PHENOMENONTIME FROM STANDARD S
     * 
     * @param selectionItems
     *            the selection structure
     * @return the criteria object
     */
    private DetachedCriteria createCriteriaFromSeveralScalarItems(List<SelectionItem> selectionItems)
    {
        log.debug("Into CriteriaSelectStatementBuilder.createCriteriaFromSeveralScalarItems()");

        // Scalar item is a literal (constant) , function (sql translated) or an attribute
        List<AttributeItem> attributeItems = new Vector<AttributeItem>();

        // Translate each Selection element, it is supposed to be a Scalar Item at this level
        for (SelectionItem selectionItem : selectionItems)
        {
            // Every item is a ScalarItem at this point, so this cast depends on the caller's Utils
            // check.
            ScalarItem scalarItem = (ScalarItem)selectionItem;
            
            if (scalarItem instanceof FunctionItem)
            {
                log.debug("ScalarItem is a FunctionItem...");
                throw new UnsupportedOperationException(
                    "Functionality NOT implemented [Scalar item list with a FunctionItem");
            }
            if (scalarItem instanceof LiteralItem)
            {
                log.debug("ScalarItem is a LiteralItem...");

                throw new UnsupportedOperationException(
                    "Functionality NOT implemented [Scalar item list with a LiteralItem]");
            }
            // The function and literal checks above are separate ifs rather than else-ifs, but
            // both throw. The net effect is one dispatch: attribute items are collected and
            // anything else is rejected.
            if (scalarItem instanceof AttributeItem)
            {
                log.debug("ScalarItem is an AttributeItem...");

                attributeItems.add((AttributeItem)scalarItem);
            }

            else
            {
                throw new IllegalArgumentException("Unknown Scalar Item [" + scalarItem + "]");
            }
        }
        // The collected attributes are projected together, and the same-entity rule is enforced
        // there rather than in this loop.
        DetachedCriteria detachedCriteriaQuery = createCriteriaFromSeveralAttributeItems(attributeItems);

        return detachedCriteriaQuery;
    }

    /**
     * Generates the SQL statement inside a Detached Criteria for a FunctionItem Selection item. The
     * FunctionItem can be an EntityFunction or a Function. In case of an EntityFunction, then no
     * statement can be generated (IllegalArgumentException will be thrown). In case of a
     * Function, the behaviour depends of the Function itself.
     * 
     * This supported function list is limited to the following: - DISTINCT: generates the
     * "SELECT DISTICT [ATTRIBUTE]" - SUM/MAX/MIN/AVG: generates the projection for the
     * attribute - "SELECT AGG_FUNC([ATTRIBUTE]) ..." using the invoked AGG Function
     * and adding it as nested projection - Any other function throws an
     * UnsupportedOperationException exception.
     * 
     * In all cases IllegalArgument exception is thrown if some parameter is not of the corresponding type
     * 
     * @param functionItem FunctionItem in Query Model object
     * @return A DetachedCriteria object with the selected elements
     */
    private DetachedCriteria createCriteriaFromFunctionItem(FunctionItem functionItem)
    {
        log.debug("Into CriteriaSelectStatementBuilder.createCriteriaFromFunctionItem()");       

        DetachedCriteria detachedCriteriaQuery = null;

        // If function is an EntityFunction then do not support it and just generate an
        // IllegalArgumentException
        if (functionItem.getFunction() instanceof EntityFunction)
        {
            // Entity functions are rejected before any operand is examined, so their operands are
            // never checked.
            throw new IllegalArgumentException("Functionality "
                    + "not implemented - EntityFunction [" + functionItem.getFunction()
                    + "] translation in Criteria Query.");
        }
                        
        // General pre-conditions all functions: only one operand and it must be an AttributeItem        
        Utils.checkFunctionItemHasOnlyOneOperand(functionItem);
        List operands = functionItem.getOperands();
        ScalarItem operandScalarItem = (ScalarItem)operands.get(0);
        // Operand inside function item MUST be an AttributeItem (same as in SQL translation)
        Utils.checkScalarItemItemIsAttributeForFunctionType(operandScalarItem, functionItem.getFunction());
        // Only the first operand is used. The two Utils checks above are relied on to have
        // rejected other shapes before the get(0) and this cast.
        AttributeItem attributeItem = (AttributeItem)operandScalarItem;
        
        // First generate the detached criteria for attribute, this also sets the root entity for Criteria
        detachedCriteriaQuery = createCriteriaFromSingleAttributeItem(attributeItem);
        
        Projection projection;
        // DISTINCT
        if (functionItem.getFunction().equals(SQLFunction.DISTINCT))
        {
            log.debug("FunctionItem is DISTINCT...");
            // DISTINCT wraps a property projection, while the aggregates below take the column
            // name directly.
            projection = Projections.distinct(Projections.property(nameRenderer.translateAttributeIntoDbColumn(attributeItem,
                    getRootEntity())));
        }
        // SUM
        else if (functionItem.getFunction().equals(SQLFunction.SUM))
        {
            log.debug("FunctionItem is SUM...");
            projection = Projections.sum(nameRenderer.translateAttributeIntoDbColumn(attributeItem, getRootEntity()));
        }
        // MAX
        else if (functionItem.getFunction().equals(SQLFunction.MAX))
        {
            log.debug("FunctionItem is MAX...");
            projection = Projections.max(nameRenderer.translateAttributeIntoDbColumn(attributeItem, getRootEntity()));
        }
        // MIN
        else if (functionItem.getFunction().equals(SQLFunction.MIN))
        {
            log.debug("FunctionItem is MIN...");
            projection = Projections.min(nameRenderer.translateAttributeIntoDbColumn(attributeItem, getRootEntity()));
        }
        // AVG
        else if (functionItem.getFunction().equals(SQLFunction.AVG))
        {
            log.debug("FunctionItem is AVG...");
            projection = Projections.avg(nameRenderer.translateAttributeIntoDbColumn(attributeItem, getRootEntity()));
        }
        // All the rest of the ATTRIBUTE functions are not supported by this Criteria version
        else
        {
            // Any function that equals none of the five listed SQLFunction values ends here.
            throw new UnsupportedOperationException("Functionality "
                + "NOT implemented [Scalar item is FunctionItem <> AVG/DISTINCT/MAX/MIN/SUM]"); 
        }
                
        // Once it has been created the projection then setup the alias if it is needed.
        if (functionItem.getAlias() != null)
        {
           // With an alias, the projected value is named by the alias item's name. An order-by
           // AliasItem with the same name can then refer to it.
           detachedCriteriaQuery.setProjection(Projections.alias(projection, functionItem.getAlias().getName()));
        }
        else
        {
            detachedCriteriaQuery.setProjection(projection);
        }
                   
        return detachedCriteriaQuery;
    }
    
    /**
     * Creates a detached criteria instance for any scalar item. The type of ScalarItem are:
     * <ul>
     * <li>AttributeItem
     * <li>LiteralItem
     * <li>FunctionItem
     * </ul>
     * 
     * @param scalarItem
     *            the ScalarItem, can be an attribute, a function or a literal
     * @return the criteria object
     */
    private DetachedCriteria createCriteriaFromSingleScalarItem(ScalarItem scalarItem)
    {        
        log.debug("Into CriteriaSelectStatementBuilder.createCriteriaFromScalarItem()");       
        
        // If it is a function...
        if (scalarItem instanceof FunctionItem)
        {
            log.debug("ScalarItem is a FunctionItem...");
                        
            FunctionItem functionItem = (FunctionItem)scalarItem;
            return createCriteriaFromFunctionItem(functionItem);
        }
        // If it is a literal...
        else if (scalarItem instanceof LiteralItem)
        {
            log.debug("ScalarItem is a LiteralItem...");

            // A literal cannot be selected on its own, because there would be no entity to root
            // the criteria on.
            throw new UnsupportedOperationException("Functionality "
                    + "NOT implemented [Scalar item is LiteralItem]");                
        }
        // If it is an attribute...
        else if (scalarItem instanceof AttributeItem)
        {
            log.debug("ScalarItem is an AttributeItem...");
                        
            AttributeItem attributeItem = (AttributeItem)scalarItem;
            return createCriteriaFromSingleAttributeItem(attributeItem);
        }        
        // Otherwise (Doesn't know what it is)...
        else
        {
            // Reached for any ScalarItem subtype other than the three handled above.
            throw new IllegalArgumentException("Input ScalarItem [" + scalarItem
                    + "] is neither FunctionItem/LiteralItem/AttributeItem");
        }      
    }
    
    /**
     * Creates a detached criteria from any Selection Item. The type of SelectionItem are:
     * <ul> 
     * <li>EntityItem
     * <li>ScalarItem
     * </ul>
     * 
     * @param selectionItem
     *            the SelectionItem, can be an entity, a function, an attribute or a literal
     *            
     * @return created detached criteria with the new selected elements 
     */
    private DetachedCriteria createCriteriaFromSelectionItem(SelectionItem selectionItem)
    {
        log.debug("Into CriteriaSelectStatementBuilder.createCriteriaFromSelectionItem(" + selectionItem + ")");
        
        DetachedCriteria detachedCriteriaQuery = null;
        
        // Is Select Dis/simple from Entity
        if (selectionItem instanceof EntityItem)
        {              
            log.debug("Selection item is an Entity...");

            // Select * from entity -> create criteria for that entity_name only.
            EntityItem entity = (EntityItem)selectionItem;
            // Passing true marks the whole entity as used in the renderer. No projection is set,
            // so each result row is an entity object.
            detachedCriteriaQuery = createCriteriaFromEntity(entity, true);
        }
        else if (selectionItem instanceof ScalarItem)
        {
            log.debug("Selection item is a ScalarItem...");

            ScalarItem scalarItem = (ScalarItem)selectionItem;
            detachedCriteriaQuery = createCriteriaFromSingleScalarItem(scalarItem);
        }
        else
        {
            // Reached only for a SelectionItem that is neither an EntityItem nor a ScalarItem.
            throw new IllegalArgumentException("Selection item not found!");
        }
        
        return detachedCriteriaQuery;
    }
    
    /**
     * Creates a detached criteria instance for an attribute, setting a projection to select just
     * the attribute. It is an example of a simple SELECT statement
     * 
     * Example: SELECT S.IDENTIFIER FROM STANDARD S
     * 
     * @param attributeItem
     *            the attribute selection structure
     * @return the criteria object
     */
    private DetachedCriteria createCriteriaFromSingleAttributeItem(AttributeItem attributeItem)
    {
        // The criteria is rooted at the attribute's own entity, so a single selected attribute
        // decides the root. Its column is then resolved against that root.
        log.debug("Into CriteriaSelectStatementBuilder.createCriteriaFromAttributeItem(" + attributeItem
                + ")");
        // Initialize the Criteria 
        DetachedCriteria detachedCriteriaQuery = createCriteriaFromEntity(attributeItem.getEntity(), false);
        log.debug("DetachedCriteria initialised...");
        
        // For this kind of statement, it is necessary a projection to select the attribute
        PropertyProjection projection = Projections.property(nameRenderer
            .translateAttributeIntoDbColumn(attributeItem, getRootEntity()));
        // A single property projection makes each result row that column's value instead of an
        // entity.
        detachedCriteriaQuery.setProjection(projection);

        return detachedCriteriaQuery;
    }

    /**
     * Creates a detached criteria instance for several attributes, setting a projection for each
     * attribute in the projection list. It is an example of a SELECT statement with several
     * attributes (belonging to the same entity)
     * 
     * Example: SELECT S.IDENTIFIER, S.PHENOMENONTIME FROM STANDARD S
     * 
     * @param attributeItems
     *            list of attributes selection structures
     * @return the criteria object
     */
    private DetachedCriteria createCriteriaFromSeveralAttributeItems(List<AttributeItem> attributeItems)
    {
        log.debug("Into CriteriaSelectStatementBuilder.createCriteriaFromSeveralAttributeItems()");

        // Only null is rejected. An empty list skips the loop and the method returns null with
        // rootEntity still unset.
        if (attributeItems == null)
        {
            throw new IllegalArgumentException("Selection item list is empty!");
        }

        // For this kind of statement, it is necessary a projection list in order to add several
        // attributes if needed
        ProjectionList projectionList = Projections.projectionList();
        
        DetachedCriteria detachedCriteriaQuery = null;
        IEntity criteriaRootEntity = null;

        // Translate each the Criterias for each selected attribute
        for (AttributeItem attributeItem : attributeItems)
        {
            // The first attribute fixes the root entity, and every later one must be equals() to
            // it. Example: S.IDENTIFIER and S.PHENOMENONTIME from STANDARD pass, but adding an
            // attribute of another entity throws at that item.
            if (detachedCriteriaQuery == null)
            {
                // During first loop just set the criteria/root entity
                criteriaRootEntity = attributeItem.getEntity();
                detachedCriteriaQuery = createCriteriaFromEntity(
                    criteriaRootEntity, false);
                log.debug("DetachedCriteria initialised...");
            }
            else
            {                
                // In another case, check if all the Attribute items (from Selection items) have the same Root Entity
                // If not, then it doesn't work for Criteria (cannot join Attributes from non-joint Entities...)
                if (criteriaRootEntity != null
                        && !criteriaRootEntity.equals(attributeItem.getEntity()))
                {
                    throw new IllegalArgumentException("Attributes from Selection items do not have the same Root Entity: ["
                    + criteriaRootEntity + "] vs [" + attributeItem.getEntity() + "]");
                }
            }
            
            // getRootEntity returns the entity set during the first iteration. Projections are
            // added in selection order, so the result columns follow the select list.
            PropertyProjection projection = Projections.property(nameRenderer
                .translateAttributeIntoDbColumn(attributeItem, getRootEntity()));
            projectionList.add(projection);
        }
       
        // This criteria is null only when the list was empty.
        if (detachedCriteriaQuery != null)
        {                
            // One projection has been added to each attribute, then finally set that
            // projection in the criteria object.
            detachedCriteriaQuery.setProjection(projectionList);
        }
        
        return detachedCriteriaQuery;
    }

    /**
     * Creates the criteria instance for an entity name, using the entity name also as the alias
     * of the Criteria query.
     * 
     * @param entityName
     *            the entity name, also used as the Criteria query alias
     * @return the created criteria
     */
    private DetachedCriteria createCriteria(String entityName)
    {
        log.debug("Into CriteriaSelectStatementBuilder.createCriteria(" + entityName + ")");

        // Add the criteria of the root entity
        // Creates a criteria instance with the alias equal to the entity name
        log.debug("Creating Criteria -> EntityName [" + entityName + "]," + " Alias ["
                + entityName + "]");
        // The translated entity name doubles as the alias of the root criteria.
        return DetachedCriteria.forEntityName(entityName, entityName);
    }

    /**
     * Gets the rootEntity.
     * 
     * @return the rootEntity
     */
    public final IEntity getRootEntity()
    {
        // Throws until a createCriteriaFromEntity call has run. CriteriaQueryTranslator reads this
        // right after the criteria is created.
        if (this.rootEntity == null)
        {
            throw new IllegalStateException("Root entity is not defined");
        }

        return rootEntity;
    }

    /**
     * Sets the rootEntity.
     * 
     * @param inputRootEntity
     *            the rootEntity to set
     */
    private void setRootEntity(IEntity inputRootEntity)
    {
        // Called only from createCriteriaFromEntity, and each call overwrites the previous root.
        this.rootEntity = inputRootEntity;
    }
}
