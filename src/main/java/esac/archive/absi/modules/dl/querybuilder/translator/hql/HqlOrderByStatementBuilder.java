/*
 * Builds the HQL order by clause from a query's order by list, and follows each item with asc or
 * desc. Attribute items become root-relative columns. Alias items become the one-based position of
 * the matching aliased function in the select list. Function items go through the function
 * translator. The selection items, root entity name, root order by attribute and the set of
 * attributes used in the select are supplied at construction and are only read here. After the
 * requested items, the root entity's order by attribute is appended in ascending order when the
 * select used it but no order by attribute item named it.
 */
package esac.archive.absi.modules.dl.querybuilder.translator.hql;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.dl.querybuilder.translator.NameRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The aim of this class is to translate the {@link OrderBy} logical structure 
 * that the Query Bean contains into a {@link String} object containing the 
 * <strong>Order By</strong> statement that will be used in the HQL query.
 *
 */
public class HqlOrderByStatementBuilder
{

    /** Logger instance used for log file outputting. */
    private static Log log = LogFactory.getLog(HqlOrderByStatementBuilder.class);

    /** List of Selection Items, retrieved here in order to set which AliasItems have been used. */
    private List<SelectionItem> selectionItems;

    /** Root entity name of the current query. */
    private String rootEntityName;

    /** Root entity Order by attribute, calculated in {@link HqlSelectStatementBuilder} and injected here. */
    private Attribute rootEntityOrderByAttribute;

    /** Name Translator instance with UML-DB dictionary data held at a local level. */
    private NameRenderer nameRenderer;

    /** A list of {@link Attribute} objects translated from {@link AttributeItem}s used at the SELECT statement. */
    private Set<Attribute> selectUsedAttributes;

    /** Function Converter instance. */
    private HqlFunctionTranslator hqlFunctionTranslator;

    /**
     * Constructor of the HQL Order By Statement Builder.
     * @param inputNameRenderer instance of the Name Translator module.
     * @param inputSelectionItems are the selection items of the query.
     * @param inputRootEntityName Root entity name.
     * @param inputRootEntityOrderByAttribute Order By Attribute class instance.
     * @param inputSelectUsedAttributes An instance of @link Attribute objects translated from {@link AttributeItem}s used at the SELECT statement.
     * @param inputHqlFunctionTranslator Function translator instance.
     */
    public HqlOrderByStatementBuilder(
            final NameRenderer inputNameRenderer,
            final List<SelectionItem> inputSelectionItems,
            final String inputRootEntityName,
            final Attribute inputRootEntityOrderByAttribute,
            final Set<Attribute> inputSelectUsedAttributes,
            final HqlFunctionTranslator inputHqlFunctionTranslator) {

        // The constructor only stores references. Because the set of select-used attributes is not
        // copied, any changes made to it before createOrderByStatement runs are seen by the check
        // at the end.
        nameRenderer = inputNameRenderer;
        selectionItems = inputSelectionItems;
        rootEntityName = inputRootEntityName;
        rootEntityOrderByAttribute = inputRootEntityOrderByAttribute;
        selectUsedAttributes = inputSelectUsedAttributes;
        hqlFunctionTranslator = inputHqlFunctionTranslator;

    } // End of HqlOrderByStatementBuilder();


    /**
     * Main method that triggers the creation of the Order By HQL statement.
     * @param orderByList A list of OrderBy items that can belong to AttributeItems / AliasItems.
     * @return The "Order By" statement to be appended to the final query being built in this object
     */
    public final String createOrderByStatement(final List<OrderBy> orderByList)
    {

        log.debug("Into HqlOrderByStatementBuilder.createOrderByStatement()");

        // Order By statement initialisation to an empty String.
        String orderByStatement = "";

        // Null or empty order by lists are not even entered.
        if ((orderByList != null) && (orderByList.size() != 0)) {
            
            // Initialisation of output StringBuilder object.
            StringBuilder orderByString = new StringBuilder();
            
            // Order By statement.
            orderByString.append(HqlKeywordDictionary.ORDER_BY);
    
            // A delimiter will be added before every item but the first one.
            boolean delimiterNeeded = false;
    
            // This list keeps track of all Attribute Items used in order by statements, and it will be used
            // later in order to check whether the Root Entity's Order By attribute has been used inside our order by list.
    
            List<AttributeItem> attributeItemsInsideOrderBy = new ArrayList<AttributeItem>();
    
            // Iterates over each attribute item inserted as an Order By element.
            for (OrderBy orderByElement : orderByList) {
                
                // The delimiter is written before the item is inspected. For an unsupported item,
                // the exception is therefore raised after the comma, and the partial builder is
                // discarded.
                if (delimiterNeeded) {
                    orderByString.append(HqlKeywordDictionary.ORDER_BY_DELIMITER);
                }
                
                // Each element wraps one scalar item, and its runtime type selects the rendering
                // branch below.
                ScalarItem scalarItem = orderByElement.getItem();

                if (scalarItem instanceof AttributeItem) {
                    log.debug("ScalarItem is an AttributeItem...");
                    
                    AttributeItem attributeItem = (AttributeItem) scalarItem;
                    orderByString.append(this.nameRenderer.translateAttributeIntoDbColumn(attributeItem, this.rootEntityName));

                    // Only attribute items are recorded for the later root check. Alias and
                    // function items are not, so a root attribute reached only through a function
                    // still counts as absent from the list.
                    attributeItemsInsideOrderBy.add(attributeItem);
                } else if (scalarItem instanceof AliasItem) {
                    log.debug("ScalarItem is an Alias...");
                    
                    AliasItem aliasItem = (AliasItem) scalarItem;
                    // Alias items become a positional reference. For example, a select list
                    // [entity, function aliased n] with order by n descending renders " order by 2
                    // desc ".
                    int aliasPosition = this.findAliasPositionInSelectionItems(aliasItem.getName());
                    orderByString.append(aliasPosition);
                    
                } else if (scalarItem instanceof FunctionItem) {
                    log.debug("ScalarItem is a FunctionItem...");
                    
                    FunctionItem functionItem = (FunctionItem) scalarItem;
                    // Function rendering, including any column naming inside it, is left to the
                    // translator, which receives the same root entity name.
                    orderByString.append(
                    		hqlFunctionTranslator.createOrderByStatementFromFunctionItem(functionItem, this.rootEntityName));
                } else {
                    // Any other scalar kind reaches this branch. So does a null item, because
                    // instanceof is false for null.
                    throw new IllegalArgumentException("ScalarItem [" + scalarItem + "] not accepted in OrderBy list");
                }
                // Every element gets an explicit direction: ascending when getAscOrder is true,
                // descending otherwise. Each keyword is padded with spaces.
                if (orderByElement.getAscOrder()) {
                    orderByString.append(HqlKeywordDictionary.ASC);
                } else {
                    orderByString.append(HqlKeywordDictionary.DESC);
                }
                // Set Add Delimiter variable to [true]...
                delimiterNeeded = true;
            } // End of iteration over every element in the Attribute list.
    
            // Performs a check whether the [main entity] order by attribute has been [used inside our order by list].
            boolean orderByAttributeFoundInsideOrderBy = this.rootEntityOrderByAttributeFound(attributeItemsInsideOrderBy);
            
            // Performs a check whether the [main entity] order by attribute has been [used inside the select statement].
            boolean orderByAttributeFoundInsideSelect = this.rootEntityOrderByAttributeFound(selectUsedAttributes);
    
            // If the [main entity] order by attribute has been used inside our select statement and not inside the order
            // we have to insert it.
    
            if (orderByAttributeFoundInsideSelect && (orderByAttributeFoundInsideOrderBy == false)) {
                // Reached only when the select used the root order by attribute and no order by
                // attribute item matched it by complete name. For example, order by [b asc] with
                // root attribute a selected yields the keyword, b asc, a comma, then a asc.
                orderByString.append(HqlKeywordDictionary.ORDER_BY_DELIMITER);
                // A fresh attribute item wraps the root attribute, so the renderer produces its
                // column exactly as it does for the listed items.
                orderByString.append(
                    this.nameRenderer.translateAttributeIntoDbColumn(
                            new AttributeItem(this.rootEntityOrderByAttribute), this.rootEntityName));
                orderByString.append(HqlKeywordDictionary.ASC);
            }
    
            log.debug("End of HqlOrderByStatementBuilder.createOrderByStatement()");

            // The clause is built only for a non-empty list. A null or empty list leaves the empty
            // string, so neither a clause nor the root attribute column is added.
            orderByStatement = orderByString.toString();

        }

        // The result is either the empty string or a clause that starts with the order by
        // keyword's leading space.
        return orderByStatement;

    } // End of createOrderByStatement().


    /**
     * Checks whether the [main entity] order by attribute has been [used inside an attribute item list].
     * @param inputAttributeItems List of attributes that have been included inside an Order By's element list.
     * @return True when input list of attributes contains {@link EntityItem}'s oRDER BY attribute, false otherwise.
     */
    private boolean rootEntityOrderByAttributeFound(final List<AttributeItem> inputAttributeItems)
    {
        
        // NOTE: In case that an Order By's element list has an attribute that is identical to {@link EntityItem}'s order by
        // in any case, we will NOT add it again.
        boolean orderByAttributeFound = false;

        // Checking whether in array [inputAttributeItems] the root [entity] Order By attribute has been used.
        for (AttributeItem attributeItem : inputAttributeItems) {
            // Matching compares complete names, not object identity, and the loop keeps scanning
            // after a hit. The root order by attribute must be non-null at this point, or this
            // line throws.
            if (attributeItem.getCompleteName().equals(this.rootEntityOrderByAttribute.getCompleteName())) {
                orderByAttributeFound = true;
            }
        } // End of iteration over the input attribute item list.

        // Returns false for an empty list, which happens when every order by element was an alias
        // or a function.
        return orderByAttributeFound;

    } // End of rootEntityOrderByAttributeFound().


    /**
     * Overload method to the existing private method  rootEntityOrderByAttributeFound where an Set<Attribute> Object is passed
     * instead of a List<AttributeItem>Object.
     * @param inputAttributes Collection of attributes to analyze if exists inside in order to set the order by statement (NOTE)
     * @return True if main entity's Orderby attribute is being used within the attribute collection parameter.
     */
    private boolean rootEntityOrderByAttributeFound(final Set<Attribute> inputAttributes)
    {
        
        // NOTE: In case that an Order By's element list has an attribute that is identical to {@link EntityItem}'s order by
        // in any case, we will NOT add it again.
        boolean orderByAttributeFound = false;

        // Checking whether in array [inputAttributes] the root [entity] Order By attribute has been used.
        for (Attribute attribute : inputAttributes) {
            // Uses the same complete-name comparison as the list version, applied here to the
            // attributes recorded by the select. A null set would fail at the loop.
            if (attribute.getCompleteName().equals(this.rootEntityOrderByAttribute.getCompleteName())) {
                orderByAttributeFound = true;
            }
        } // End of iteration over the input attribute set.

        // Returns false for an empty set, so in that case nothing is appended after the listed
        // items.
        return orderByAttributeFound;

    } // End of rootEntityOrderByAttributeFound().


    /**
     * Searches for positional number of an alias inside the select statement of the query that is being translated.
     * @param alias the alias name we are trying to find.
     * @return HQL positional number of parameter [alias] inside the input list of SelectionItems [selectionItems].
     */
    private int findAliasPositionInSelectionItems(final String alias)
    {

        log.debug("Into HqlOrderByStatementBuilder.findAliasPositionInSelectionItems(" + alias + ")");

        // Error Checking: This case should never happen.
        if ((selectionItems == null) || (selectionItems.size() == 0)) {
            // A null or empty selection list cannot hold any alias, so the method fails before
            // searching.
            throw new IllegalArgumentException("Selection item list is empty!");
        }

        // This variable represents the index of the current parameter position in
        // the HQL statement under creation. Needed when an alias is being referenced.
        int parameterOrdNum;

        // Iterates over the list of [selectionItems] in order to retrieve the index
        // of the alias we are talking about.
        for (SelectionItem selectionItem : selectionItems) {
            // If current [selectionItem] is not a ScalarItem, skips this iteration to the next...
            if ((selectionItem instanceof ScalarItem) == false) {
                // Entity items are skipped but still occupy positions, because the number returned
                // is the index in the full selection list.
                continue;
            }
            
            ScalarItem scalarItem = (ScalarItem) selectionItem;

            // If current selection item is not a function item, skips to the next...
            if ((scalarItem instanceof FunctionItem) == false) {
                // Only function items are searched for an alias. Attribute and other scalar items
                // are passed over, even if they sit at earlier positions.
                continue;
            }
            
            FunctionItem functionItem = (FunctionItem) scalarItem;
                
            // If comparison between current Alias name and input [alias] name
            // are the same, returns the parameter position.
            if ((functionItem.getAlias() != null) && alias.equals(functionItem.getAlias().getName())) {
                log.debug("Alias found! position ["
                        + selectionItems.indexOf(selectionItem) + "] plus one!");
                // The position is one-based. indexOf returns the zero-based index of the first
                // element equal to this item, so the second selection item yields 2, and an
                // earlier equal element would win.
                parameterOrdNum = selectionItems.indexOf(selectionItem) + 1;
                // Just incrementing by one the alias's ordering number due to HQL requirements.
                return parameterOrdNum;
            }
            
        } // End of iteration over every selection item.

        // If execution control is here, the parameter was not found...
        throw new IllegalArgumentException("Order by Alias [" + alias + "] not found in select statement.");

    } // End of findAliasPositionInSelectionItems().

}

// End of HqlOrderByStatementBuilder;
