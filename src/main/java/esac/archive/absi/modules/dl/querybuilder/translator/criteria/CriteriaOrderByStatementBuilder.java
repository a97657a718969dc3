/*
 * Turns the query model's order-by list into Hibernate Criteria Order objects. Each Order names
 * either a root-entity property or a projection alias, ascending or descending.
 * translateOrderByElements calls translateOrderByElement for each element in list order. Each
 * attribute item that is accepted is recorded in a list held by the instance. After the loop, that
 * list is searched for the root entity's own order-by attribute, and if it is absent that
 * attribute is appended as a final ascending order. The recorded list is never cleared, and
 * CriteriaQueryTranslator builds a new instance for every call.
 */
package esac.archive.absi.modules.dl.querybuilder.translator.criteria;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.dl.querybuilder.translator.NameRenderer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.criterion.Order;

public class CriteriaOrderByStatementBuilder
{
    private static Log log = LogFactory
        .getLog(CriteriaOrderByStatementBuilder.class);

    /** The root entity. */
    private IEntity rootEntity;

    /** The alias/attribute HashMap to render alias and attributes names. */
    private NameRenderer nameRenderer;
    
    /** List of AttributeItems inside OrderBy elements */
    private List<AttributeItem> attributeItemsInsideOrderBy;

    /**
     * The CriteriaOrderByStatementBuilder constructor. Initialises the rootEntity, the name
     * renderer and the list of AttributeItems inside OrderBy elements.
     * 
     * @param inputNameRenderer
     *            the name renderer used to translate attribute names
     * @param inputRootEntity
     *            the root entity of the Criteria query
     */
    public CriteriaOrderByStatementBuilder(NameRenderer inputNameRenderer, IEntity inputRootEntity)
    {
        this.nameRenderer = inputNameRenderer;
        this.rootEntity = inputRootEntity;
        // Starts empty and only grows: translateOrderByElement appends each attribute item it
        // translates, and nothing removes entries.
        this.attributeItemsInsideOrderBy = new ArrayList<AttributeItem>();
    }

    /**
     * Translates all the OrderBy elements into a list a Order objects. They map the same orderby
     * query but for Criteria querying the database. The order by List is read in order and each
     * element is translated to an Order element and added to the orderList
     * 
     * @param orderByList
     *            list of order by elements from the high level query model.
     * @return a list of Order objects for Criteria
     */
    public final List<Order> translateOrderByElements(List<OrderBy> orderByList)
    {
        // When orderByList is null this empty list is returned as is, and no default root-entity
        // ordering is added. An empty but non-null list skips the loop, so the root entity's
        // order-by attribute becomes the only ordering.
        List<Order> orderList = new ArrayList<Order>();

        // Loop through the list of orderBy elements
        if (orderByList != null)
        {
            for (OrderBy orderByElement : orderByList)
            {
                // Orders are added in the same sequence as the input, which keeps their priority
                // in the final query.
                orderList.add(translateOrderByElement(orderByElement));
            }
            
            // Example: if the query orders only by another attribute, the result is that order
            // followed by ascending order on the root's attribute. If the query already orders on
            // the root's attribute, even descending, the flag is true and nothing is appended.
            boolean orderByAttributeFound = rootEntityOrderByAttributeFound(this.attributeItemsInsideOrderBy);
            
            // If the root entity order by attribute is not found among the order by elements
            // then add it  
            if (!orderByAttributeFound)
            {
                // The default column goes through the same NameRenderer call and root entity as
                // explicit attributes, and it is always ascending.
                String propertyName = nameRenderer.translateAttributeIntoDbColumn(rootEntity.getOrderByAttribute(), rootEntity);
                orderList.add(Order.asc(propertyName));
            }
        }

        return orderList;
    }

    /**
     * Determine if Root Entity orderBy attribute is in a list of AttributeItems
     * 
     * @param attributeItems List of AttributeItems
     * @return true if the orderBy attribute of the root entity is in the list
     */
    private boolean rootEntityOrderByAttributeFound(List<AttributeItem> attributeItems)
    {
        // Matching compares complete-name strings, not object identity. The loop does not stop at
        // the first hit, and an empty list yields false.
        Attribute orderByAttribute = rootEntity.getOrderByAttribute();
        boolean orderByAttributeFound = false;
        for (AttributeItem attributeItem : attributeItems)
        {
            if (attributeItem.getCompleteName().equals(orderByAttribute.getCompleteName()))
            {
                orderByAttributeFound = true;
            }
        }
        return orderByAttributeFound;
    }
    /**
     * Translates an OrderBy element into an Order object. They map the same orderby query but for
     * Criteria querying the database.
     * 
     * @param orderByElement
     *            the order by element from the high level query model.
     * @return an Order object for Criteria
     */
    public final Order translateOrderByElement(OrderBy orderByElement)
    {
        // This null is never returned: either the final if/else assigns it or an exception is
        // thrown first.
        Order orderElement = null;
        String propertyName;

        // Get the scalar item name
        ScalarItem scalarItem = orderByElement.getItem();

        // Check if the scalar item is an attribute, in that case get the corresponding property
        // name, if it is an alias item (only for subquery criteria), get just the AliasItem name
        if (scalarItem instanceof AttributeItem)
        {
            AttributeItem attributeItem = (AttributeItem) orderByElement.getItem();

            String orderByEntityName = attributeItem.getEntity().getEntityName();
            String rootEntityName = rootEntity.getEntityName();

            // Entities are compared by name only. An attribute of any other entity is rejected
            // before it is translated or recorded.
            if (!orderByEntityName.equals(rootEntityName))
            {
                throw new IllegalArgumentException("Order by Element ["
                        + attributeItem.getAttributeName() + "] is from a different Entity ["
                        + orderByEntityName + "] that the one present in Select clause["
                        + rootEntityName + "]");
            }

            propertyName = nameRenderer.translateAttributeIntoDbColumn(attributeItem, rootEntity);
            // Recording happens only after the entity check and the name translation succeed, so a
            // rejected element leaves the list unchanged. Alias items are never recorded, so they
            // never count as the root's order-by attribute.
            this.attributeItemsInsideOrderBy.add(attributeItem);
            
        }
        else if (scalarItem instanceof AliasItem)
        {
            AliasItem aliasItem = (AliasItem) scalarItem;
            // The alias name is used untranslated, so the Order refers to the name as written in
            // the query model. For example, this could be an alias set on a function projection
            // through Projections.alias in the select builder.
            propertyName = aliasItem.getName();
        }
        else
        {
            // Any other scalar item kind ends the whole translation with this exception, and the
            // orders already built in translateOrderByElements are lost with it.
            throw new IllegalArgumentException("ScalarItem [" + scalarItem
                    + "] not accepted in OrderBy list");
        }

        // Order the result by the given property name and in the corresponding order (ASCending or
        // DESCending)
        if (orderByElement.getAscOrder())
        {
            // getAscOrder true gives ascending order and false gives descending order.
            orderElement = Order.asc(propertyName);
        }
        else
        {
            orderElement = Order.desc(propertyName);
        }
        return orderElement;
    }
}
