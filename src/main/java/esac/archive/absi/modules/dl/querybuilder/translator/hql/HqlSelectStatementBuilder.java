/*
 * Translates a query's selection items into the HQL select clause. Entities become table class
 * aliases, attribute items become database columns, and function items go through the function
 * translator. The first entity or attribute item processed fixes the root entity in a shared
 * attributes object; later entities are aliased relative to it, and every attribute seen is
 * collected there. getSelectStatementAttributes exposes that object, so the root entity name, its
 * order by attribute and the used attributes can be read after the clause is built. The object
 * lives as long as the builder and is never reset, so repeated calls on one instance keep the
 * first root and keep accumulating attributes.
 */
package esac.archive.absi.modules.dl.querybuilder.translator.hql;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.dl.querybuilder.translator.NameRenderer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handles the translation of a query's select statement from a UML's Entity's name 
 * structure to a DB's table class format. It also takes care of the process of fixing aliases for 
 * the translated UML entities and translating UML attributes into DB columns.
 */
public class HqlSelectStatementBuilder
{

    /** Logging mechanism. */
    private static final Log log = LogFactory.getLog(
            HqlSelectStatementBuilder.class);
    
    /** Name renderer class instance. */
    private NameRenderer nameRenderer;
    
    /** Function translator instance, used for translating function items inside a SelectionItem into
     * a DB affected clause. */
    private HqlFunctionTranslator hqlFunctionTranslator;
    
    /** Select statement attributes instance that will hold data that will be retrieved later on by
     * other collaborators. */
    private HqlSelectStatementAttributes selectStatementAttributes
            = new HqlSelectStatementAttributes();

    /**
     * Creates an instance of the {@link HqlSelectStatementBuilder} object.
     * @param inputNameRenderer instance of the name renderer.
     * @param inputHqlFunctionTranslator instance of the function translator.
     */
    public HqlSelectStatementBuilder(final NameRenderer inputNameRenderer,
            final HqlFunctionTranslator inputHqlFunctionTranslator)
    {

        // Both collaborators are stored as given. The attributes object was already created by its
        // field initialiser, so the root starts undefined.
        nameRenderer = inputNameRenderer;
        hqlFunctionTranslator = inputHqlFunctionTranslator;

    } // End of HqlSelectStatementBuilder().


    /**
     * Applies inheritance (if needed) to an input root entity. In case it has any superclass, 
     * its name will be returned.
     * @param inputRootEntityName root entity name.
     * @return Returns the superclass name, or the current class name if it does not have any
     * superclass.
     */
    @Deprecated
    private String applyInheritanceToRootEntity(final String inputRootEntityName)
    {
    
        String rootEntityName;
        
        // If the renderer reports a parent class for the input name, that parent name is returned
        // instead. A null result leaves the input name unchanged.
        String parentUmlClass =
                nameRenderer.getParentUmlClass(inputRootEntityName);
    
        // If parent word is not null, then the root entity is actually the parent one.
        if (parentUmlClass != null) {
            rootEntityName = parentUmlClass;
        } else {
            rootEntityName = inputRootEntityName;
        }
    
        return rootEntityName;
    
    } // End of applyInheritanceToRootEntity();


    /**
     * Main select statement creation method. It translates the content of the "select" statement 
     * for the current query being run.
     * @param selectionItems list of selection items.
     * @param isDistinct whether the query refers to a distinct operation.
     * @return The select statement in HQL format with distinct rule included (if needed).
     */
    public final String createSelectStatementFromSelectionItems(
            final List<SelectionItem> selectionItems, final boolean isDistinct)
    {
        
        log.debug("Into HqlSelectStatementBuilder."
                + "createSelectStatementFromSelectionItems(" + selectionItems + ")");
        
        StringBuilder selectStatement = new StringBuilder();

        // Distinct results mechanism to prevent duplicities.
        if (isDistinct) {
            // Distinct queries start with the select and distinct keywords, others with select
            // alone. Both forms end in a space, so the first item follows directly.
            selectStatement.append(HqlKeywordDictionary.SELECT_DISTINCT);
        } else {
            selectStatement.append(HqlKeywordDictionary.SELECT);
        }

        // The check comes after the keyword is appended, but the exception discards that partial
        // text. A null or empty list therefore never yields a bare select.
        if ((selectionItems == null) || (selectionItems.size() == 0)) {
            throw new IllegalArgumentException("Selection item list is empty!");
        }
        
        // A delimiter will be added every time after the first iteration.
        boolean delimiterNeeded = false;
        // Items are rendered in list order, and this order decides which entity or attribute item
        // becomes the root entity.
        for (SelectionItem selectionItem : selectionItems) {
            if (delimiterNeeded) {
                // Delimiters go only between items, so [a, b] renders as the keyword, a, a comma
                // and space, then b.
                selectStatement.append(HqlKeywordDictionary.SELECT_DELIMITER);
            }
            String singleSelectStatement = createSelectStatementFromSelectionItem(selectionItem);
            selectStatement.append(singleSelectStatement);
            delimiterNeeded = true;
        }

        return selectStatement.toString();

    } // End of createSelectStatementFromSelectionItems().


    /**
     * Creates a select statement fragment from an input {@link SelectionItem}.
     * @param selectionItem a select item instance.
     * @return A select statement portion corresponding to the {@link SelectionItem}'s information.
     */
    private String createSelectStatementFromSelectionItem(final SelectionItem selectionItem)
    {
        
        log.debug("Into HqlSelectStatementBuilder."
                + "createSelectStatementFromSelectionItem(" + selectionItem + ")");

        // Entity items are checked first. Anything that is neither an entity nor a scalar item,
        // including null, ends in the exception below.
        if (selectionItem instanceof EntityItem) {
            log.debug("Selection item is an Entity...");
            
            EntityItem entity = (EntityItem) selectionItem;
            return createSelectStatementFromSingleEntity(entity);
        } else if (selectionItem instanceof ScalarItem) {
            log.debug("Selection item is a ScalarItem...");
            
            ScalarItem scalarItem = (ScalarItem) selectionItem;
            return createSelectStatementFromSingleScalarItem(scalarItem);
        } else {
            throw new IllegalArgumentException("Selection item [" + selectionItem + "] not identified!");
        }

    } // End of createSelectStatementFromSelectionItem().


    /**
     * Translates an input attribute item into a select statement portion.
     * @param attributeItem an attribute item (variable of a UML class).
     * @return A select statement portion corresponding to the {@link AttributeItem}'s information.
     */
    private String createSelectStatementFromSingleAttributeItem(final AttributeItem attributeItem)
    {
    
        // Error Checking: a null attribute item is an invalid case.
        if (attributeItem == null) {
            // A null attribute item is rejected before logging or touching the root, so the root
            // stays unset.
            throw new IllegalArgumentException("HqlSelectStatementBuilder:"
                    + "createSelectStatementFromSingleAttributeItem() -> "
                    + "Input attribute item is empty!");
        }

        log.debug("Into HqlSelectStatementBuilder."
                + "createSelectStatementFromSingleAttributeItem(" + attributeItem + ")");

        // An attribute item processed before any entity makes its own entity the root, using that
        // entity's name and order by attribute.
        if (getSelectStatementAttributes().getRootEntityNameWithoutCheck() == null) {
            getSelectStatementAttributes().setRootEntityDetails(attributeItem.getEntity());
        }

        // getRootEntityName cannot throw here, because the root was set just above if it was
        // missing.
        String selectStatement =
                nameRenderer.translateAttributeIntoDbColumn(attributeItem,
                        getSelectStatementAttributes().getRootEntityName());

        // Add this Attribute to the list of used attributes inside the select statement.
        getSelectStatementAttributes().getSelectUsedAttributes().add(attributeItem);

        // The attribute item itself was added to the used set. As a HashSet, that set keeps only
        // one copy of equal attributes.
        return selectStatement;
    
    } // End of createSelectStatementFromSingleAttributeItem().


    /**
     * Applies inheritance (if needed) to an original entity's alias. In case the current entity 
     * being analyzed is not the root entity, it obtains the root entity's database table class 
     * name.
     * @param entityAlias original entity's alias.
     * @param entityName original entity's name.
     * @return Returns the root entity's class alias if current entity is not the root one, or the 
     * original alias in any other case.
     */
    @Deprecated
    private String applyInheritanceToEntityAlias(final String entityAlias, final String entityName)
    {

        String existingEntityAlias;

        // Is this entity the parent one. If it is not, sets current alias to parent class name.
        if (entityName.equals(getSelectStatementAttributes().getRootEntityName()) == false) {
            // A non-root entity name is replaced by the root entity's table class alias, while the
            // root entity keeps its own alias. getRootEntityName throws if no root is defined yet.
            existingEntityAlias = nameRenderer.translateEntityNameIntoDbTableClassAlias(
                    getSelectStatementAttributes().getRootEntityName());
        } else {
            existingEntityAlias = entityAlias;
        }

        return existingEntityAlias;

    } // End of applyInheritanceToEntityAlias().


    /**
     * Translates a select statement portion from the UML's original entity object into a 
     * DataBase's table class alias holding the equivalent information.
     * @param entity an {@link IEntity} instance.
     * @return A select statement portion corresponding to the entity's information in the 
     * database class' format.
     */
    private String createSelectStatementFromSingleEntity(final IEntity entity)
    {
        
        log.debug("Into HqlSelectStatementBuilder.createSelectStatementFromEntity()");

        StringBuilder selectStatement = new StringBuilder();

        String entityNameAlias;
        // The first entity becomes the root and gets its plain table class alias. For example,
        // select [A, B] makes A the root and gives B an alias registered relative to A.
        if (getSelectStatementAttributes().getRootEntityNameWithoutCheck() == null) {
            getSelectStatementAttributes().setRootEntityDetails(entity);
            entityNameAlias =
                    nameRenderer.translateEntityIntoDbTableClassAlias(entity);
        } else {
            // A second entity with the root's name is rejected. This also covers an attribute item
            // of entity A followed by entity A, since the attribute has already made A the root.
            if (getSelectStatementAttributes().getRootEntityName().equals(entity.getEntityName())) {
                throw new IllegalArgumentException("These two entities ["
                        + getSelectStatementAttributes().getRootEntityNameWithoutCheck()
                        + "] <-> [" + entity + "] are not valid arguments");
            }
            log.debug("Entity [" + entity + "] alias added...");
            // Non-root entities are registered in the renderer's alias hash against the root
            // entity name, and the alias returned is what appears in the select.
            entityNameAlias = nameRenderer.addEntityAliasToAliasHash(entity,
                    getSelectStatementAttributes().getRootEntityName());
        }

        selectStatement.append(entityNameAlias);

        // Add this Entity's Attributes to the list of used attributes inside the select statement.
        getSelectStatementAttributes().getSelectUsedAttributes().addAll(entity.getAttributes());

        // All of the entity's attributes join the used set. Selecting a whole entity therefore
        // counts every attribute, including its order by attribute if that is among them.
        return selectStatement.toString();

    } // End of createSelectStatementFromSingleEntity().


    /**
     * Translates an input {@link ScalarItem} into a select statement portion.
     * @param scalarItem a {@link ScalarItem} object instance.
     * @return A select statement portion corresponding to the {@link ScalarItem}'s information.
     */
    private String createSelectStatementFromSingleScalarItem(final ScalarItem scalarItem)
    {
        
        log.debug("Into HqlSelectStatementBuilder."
                + "createSelectStatementFromSingleScalarItem()");

        if (scalarItem instanceof FunctionItem) {
            log.debug("ScalarItem is a FunctionItem...");
            
            FunctionItem functionItem = (FunctionItem) scalarItem;
            // Function items receive the shared attributes object itself rather than a resolved
            // root name. The root may still be undefined when the translator runs, for example if
            // a function item comes first.
            return hqlFunctionTranslator.createSelectStatementFromFunctionItem(functionItem,
                    getSelectStatementAttributes());
        } else if (scalarItem instanceof LiteralItem) {
            log.debug("ScalarItem is a LiteralItem...");
            
            // TODO: Functionality NOT implemented...
            throw new UnsupportedOperationException(
                    "Functionality NOT implemented [Scalar item is LiteralItem]");
        } else if (scalarItem instanceof AttributeItem) {
            log.debug("ScalarItem is an AttributeItem...");
            
            AttributeItem attributeItem = (AttributeItem) scalarItem;
            return createSelectStatementFromSingleAttributeItem(attributeItem);
        } else if (scalarItem instanceof AliasItem) {
            // Alias items are refused in the select, unlike in the order by builder, where they
            // are rendered as positions.
            throw new IllegalArgumentException("Input ScalarItem [" + scalarItem
                    + "] is an AliasItem, not allowed in SelectStatement");
        } else {
            throw new IllegalArgumentException("Input ScalarItem [" + scalarItem
                    + "] is neither FunctionItem/LiteralItem/AttributeItem");
        } // End of checks over valid classes for a ScalarItem.

    } // End of createSelectStatementFromSingleScalarItem().

    /**
     * Getter for the Select statement attributes utility object. It collects useful info that the 
     * builder can give when generating the select statement to other collaborators that require it.
     * @return A Select statement attributes object instance.
     */
    public final HqlSelectStatementAttributes getSelectStatementAttributes()
    {
        // The same object is returned on every call, so callers see the root and the used
        // attributes as they stand at the moment of reading.
        return selectStatementAttributes;
    }
    
    /**
     * <p>Class instance used for collecting data that will be needed later on.</p>
     * 
     * <p>These Attributes are:
     * <ul>
     *    <li>rootEntityName</li>
     *    <li>rootEntityOrderByAttribute</li>
     *    <li>selectUsedAttributes</li>
     * </ul>
     * that are referred to the query's root entity.</p>
     */
    public class HqlSelectStatementAttributes {
        
        /** Root entity name, set only once (first time that it is needed). */
        private String rootEntityName = null;
        
        /** Root entity's Order By Attribute, will be set to this variable. */
        private Attribute rootEntityOrderByAttribute = null;
        
        /** Collection of used attribute instances inside the select statement. */
        private Set<Attribute> selectUsedAttributes = new HashSet<Attribute>();

        /**
         * Gets the root entity name (makes no previous check).
         * @return Returns the root entity's name.
         */
        public final String getRootEntityNameWithoutCheck()
        {
            // Returns null while no root has been set. The builder uses this to decide whether the
            // current entity or attribute item becomes the root.
            return rootEntityName;
        }
        
        /**
         * Getter of the root entity Name. It actually identifies which table within the DB is being 
         * used. It should only come from within the Select Statement builder by a previous call in 
         * {@link HqlSelectStatementBuilder#createSelectStatementFromSelectionItems(List, boolean)}.
         * @return Returns the root entity name if it is defined, or in any other case it throws an 
         * exception.
         */
        public final String getRootEntityName()
        {
            // Error Checking: If class variable is null, generates error.
            if (rootEntityName == null) {
                // Throws until setRootEntityDetails has run, so it may be called only after an
                // entity or attribute item has been processed.
                throw new IllegalStateException("Root entity is not defined");
            }
            return rootEntityName;
        }

        /**
         * Setter for the main root entity details (name and Order By Attribute).
         * @param inputRootEntity Input entity to assign as the new root entity.
         */
        public final void setRootEntityDetails(final IEntity inputRootEntity)
        {
            // Set root variables here.
            this.rootEntityOrderByAttribute = inputRootEntity.getOrderByAttribute();
            // Both values are overwritten on every call. Only the callers' null checks on the name
            // make the first root stick.
            rootEntityName = inputRootEntity.getEntityName();
    
            log.debug("Root Entity initialised as [" + inputRootEntity.getEntityName() + "]...");
            log.debug("Root Entity Name initialised as [" + rootEntityName + "]...");
    
        } // End of setRootEntityDetails().

        /**
         * Getter for the root entity's Order By Attribute.
         * @return Returns the root entity's Order By Attribute.
         */
        public final Attribute getRootEntityOrderByAttribute()
        {
            // Error Checking: If class variable is null, generates error.
            if (rootEntityOrderByAttribute == null) {
                // This also throws when a root was set but its entity returned a null order by
                // attribute, not only when no root is defined.
                throw new IllegalStateException("Root entity is not defined");
            }
            return rootEntityOrderByAttribute;
        }
        
        /**
         * Getter for the list of Attributes that have been used within the Select Statement. It 
         * will be needed to perform some cross checkings later on with other collaborators.
         * @return Returns a set of attribute instances that have been found during the select 
         * statement conversion.
         */
        public final Set<Attribute> getSelectUsedAttributes()
        {
            // The live set is returned, not a copy, so additions made by the builder and by
            // callers go into the same collection.
            return selectUsedAttributes;
        }
        
    } // End of class HqlSelectStatementAttributes.

} // End of HqlSelectStatementBuilder.
