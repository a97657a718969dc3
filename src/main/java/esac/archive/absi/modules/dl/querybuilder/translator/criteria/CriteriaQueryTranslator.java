/*
 * Builds a Hibernate DetachedCriteria from the query model's selection items and then translates
 * the other query parts against it. The constructor creates one NameRenderer and hands it to
 * CriteriaSelectStatementBuilder, which creates the criteria and fixes the root entity. The where,
 * order-by and group-by translations each build a fresh helper around that same renderer and root
 * entity, so anything the renderer records accumulates across steps. addAliasesToCriteria,
 * getAliasNeeded and getUsedAttributes read that accumulated renderer state, so they reflect only
 * the translations run before they are called.
 */
package esac.archive.absi.modules.dl.querybuilder.translator.criteria;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.dl.querybuilder.geometry.IQLFunctionTranslator;
import esac.archive.absi.modules.dl.querybuilder.translator.NameRenderer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;

/**
 * IMPORTANT: This class is deprecated.
 *
 * This class is defined to map the high level query model StringAttributes and features into
 * the Criteria structure. It contains some methods to set Criteria attributes and it is called by
 * the translator to get the Criteria query that map the given high level query. Each method
 * translate a specific element of the high level query
 * 
 */
@Deprecated
public class CriteriaQueryTranslator
{

    private static Log log = LogFactory
        .getLog(CriteriaQueryTranslator.class);

    /** The root entity. */
    private IEntity rootEntity;

    /** It is used to build the criteria object. */
    private DetachedCriteria criteria;

    /** The structure to hold alias Criteria object for each intermediate attribute. */
    private NameRenderer nameRenderer;

    /** Geometry handler instance. */
    private IQLFunctionTranslator qlFunctionTranslator;

    /**
     * The Criteria translator constructor. Creates the name renderer, the criteria for the
     * selection items and sets the root entity.
     * 
     * @param selectionItems
     *            the selection items of the query
     * @param inputGeometryHandler
     *            the function translator used for the conditions
     */
    public CriteriaQueryTranslator(List<SelectionItem> selectionItems,
        IQLFunctionTranslator inputGeometryHandler)
    {
        log
            .debug("Into CriteriaQueryTranslator(" + selectionItems + "," + inputGeometryHandler
                    + ")");
        this.nameRenderer = new NameRenderer();
        this.qlFunctionTranslator = inputGeometryHandler;
        // Order matters here: the builder's getRootEntity throws IllegalStateException until a
        // criteria has been created, so the root entity is read only after
        // createCriteriaFromSelectionItems returns.
        CriteriaSelectStatementBuilder criteriaSelectStatementBuilder = new CriteriaSelectStatementBuilder(this.nameRenderer);
        // A null or empty selection list throws IllegalArgumentException here, so no translator
        // object is produced for it.
        this.criteria = criteriaSelectStatementBuilder.createCriteriaFromSelectionItems(selectionItems);
        this.rootEntity = criteriaSelectStatementBuilder.getRootEntity();
    }

    /**
     * Gets the criteria instance created by the constructor
     * 
     * @return the criteria object
     */
    public final DetachedCriteria getCriteria()
    {
        // The same instance created in the constructor is returned on every call. Callers that
        // apply aliases or orders to it change this shared object.
        return criteria;
    }

    /**
     * the root translator method which controls the recursive translation process.
     * 
     * @param condition
     *            the condition from the high level query model
     * @return a Criterion object with high level constraints in Criteria format
     */
    public final Criterion translateConditionIntoCriteria(Condition condition)
    {
        // A new where builder is created per call. Because it receives the shared renderer, any
        // names it records while translating land in the same renderer that addAliasesToCriteria
        // later reads.
        CriteriaWhereStatementBuilder criteriaWhereStatementBuilder = new CriteriaWhereStatementBuilder(this.nameRenderer, this.rootEntity, this.qlFunctionTranslator);
        return criteriaWhereStatementBuilder.translateConditionIntoCriteria(condition);
    }

    /**
     * Returns the database column name of the attribute for the root entity.
     * 
     * @param attribute
     *            the model attribute
     * @return the database column name
     */
    private String translateAttributeIntoDbColumn(Attribute attribute)
    {
        // Always resolves against the root entity fixed in the constructor, whatever entity the
        // attribute comes from.
        return nameRenderer.translateAttributeIntoDbColumn(attribute, rootEntity);
    }

    /**
     * For each en Item on the alias hash map, create an alias to the criteria instance.
     * 
     * @param inputCriteria
     *            the detached criteria
     * @param joinType
     *            the join type
     * @return the criteria with the alias executed
     */
    public final DetachedCriteria addAliasesToCriteria(DetachedCriteria inputCriteria, int joinType)
    {
        log.debug("Into CriteriaQueryTranslator.addAliasesToCriteria()");
        // The map pairs an association path with the alias to give it. An empty map returns the
        // input criteria untouched.
        Map<String, String> aliasHash = nameRenderer.getAliasHash();
        if (aliasHash.size() == 0)
        {
            return inputCriteria;
        }
        Set<String> keySet = aliasHash.keySet();
        Iterator<String> iter = keySet.iterator();
        while (iter.hasNext())
        {
            // Every entry is applied with the same joinType, in the map's iteration order. The
            // criteria passed in is modified in place and then returned.
            String path = (String) iter.next();
            String alias = (String) aliasHash.get(path);
            log.debug("Adding Alias [" + path + "] -> [" + alias + "]");
            inputCriteria.createAlias(path, alias, joinType);
        }
        return inputCriteria;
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
        // A fresh builder each call means its record of ordered attributes starts empty, so the
        // root entity default ordering is decided separately for each list.
        CriteriaOrderByStatementBuilder orderByStatementBuilder = new CriteriaOrderByStatementBuilder(nameRenderer, rootEntity);
        return orderByStatementBuilder.translateOrderByElements(orderByList);
    }
 
    /**
     * Translates a GroupBy element into a ProjectionList object. They map the same groupby query
     * but for Criteria querying the database. The ProjectionList contains a set of GroupProperty's.
     * 
     * @param groupByList
     *            list of group by attributes from the high level query model.
     * @return a ProjectionList of group properties for Criteria
     */
    public final ProjectionList translateGroupByElement(List<Attribute> groupByList)
    {
        // Each group-by attribute becomes a groupProperty on its column resolved against the root
        // entity, in list order. An empty list gives an empty ProjectionList, and groupByList must
        // not be null because iterator() is called on it directly.
        ProjectionList projectionsList = Projections.projectionList();

        Iterator<Attribute> iter = groupByList.iterator();
        while (iter.hasNext())
        {
            Attribute attribute = (Attribute) iter.next();
            projectionsList.add(Projections.groupProperty(this
                .translateAttributeIntoDbColumn(attribute)));
        }

        return projectionsList;
    }

    /**
     * Drives if aliases are needed for the Criteria Query.
     * 
     * @return if the aliases are needed.
     */
    public final Boolean getAliasNeeded()
    {
        // Read from the shared renderer at call time, so the answer can change as further
        // conditions or orders are translated.
        return this.nameRenderer.getAliasNeeded();
    }

    /**
     * Returns the root entity of the Criteria query
     * 
     * @return the root entity of the Criteria query
     */
    public final IEntity getRootEntity()
    {
        // Fixed by the constructor from the select builder and never changed afterwards.
        return rootEntity;
    }
    
    /**
     * Gets all attributes which have been used in the query
     * @return all attributes used
     */
    public final Set<Attribute> getUsedAttributes()
    {
        return this.nameRenderer.getUsedAttributes();
    }
}
