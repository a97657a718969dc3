/*
 * A whole query as its caller states it: what to select, whether duplicates are dropped, the
 * search condition, and the group by and order by lists. The query builder turns it into HQL.
 */
package esac.archive.absi.modules.common.querybean;

import java.util.List;

/**
 * Query bean.
 */
public class QueryBean {

    /** Selection list. */
    private List<SelectionItem> selectionItems;
    /** True to drop duplicate rows. */
    private boolean distinct;
    /** Search condition (may be null). */
    private Condition searchFilter;
    /** Group by list (may be null). */
    private List<ScalarItem> groupByList;
    /** Order by list (may be null). */
    private List<OrderBy> orderByList;

    /**
     * Constructor.
     * 
     * @param inputSelectionItems
     *            Selection list.
     * @param inputDistinct
     *            True to drop duplicate rows.
     * @param inputSearchFilter
     *            Search condition, or null.
     * @param inputGroupByList
     *            Group by list, or null.
     * @param inputOrderByList
     *            Order by list, or null.
     */
    public QueryBean(List<SelectionItem> inputSelectionItems, boolean inputDistinct, Condition inputSearchFilter, List<ScalarItem> inputGroupByList,
            List<OrderBy> inputOrderByList) {
        this.selectionItems = inputSelectionItems;
        this.distinct = inputDistinct;
        this.searchFilter = inputSearchFilter;
        this.groupByList = inputGroupByList;
        this.orderByList = inputOrderByList;
    }

    /**
     * Getter for the selection list.
     * 
     * @return List of SelectionItems.
     */
    public final List<SelectionItem> getSelectionItems() {
        return selectionItems;
    }

    /**
     * Getter for the distinct flag.
     * 
     * @return true to drop duplicate rows.
     */
    public final boolean isDistinct() {
        return distinct;
    }

    /**
     * Getter for the search condition.
     * 
     * @return Condition, or null.
     */
    public final Condition getSearchFilter() {
        return searchFilter;
    }

    /**
     * Getter for the group by list.
     * 
     * @return List of ScalarItems, or null.
     */
    public final List<ScalarItem> getGroupByList() {
        return groupByList;
    }

    /**
     * Getter for the order by list.
     * 
     * @return List of OrderBy elements, or null.
     */
    public final List<OrderBy> getOrderByList() {
        return orderByList;
    }
}
