/*
 * One element of a query's order by list: the item to order by and its direction.
 */
package esac.archive.absi.modules.common.querybean;

/**
 * Order by element.
 */
public class OrderBy {

    /** Item to order by. */
    private ScalarItem item;
    /** True for ascending order, false for descending. */
    private boolean ascOrder;

    /**
     * Constructor.
     * 
     * @param inputItem
     *            Item to order by.
     * @param inputAscOrder
     *            True for ascending order, false for descending.
     */
    public OrderBy(ScalarItem inputItem, boolean inputAscOrder) {
        this.item = inputItem;
        this.ascOrder = inputAscOrder;
    }

    /**
     * Getter for the item.
     * 
     * @return ScalarItem to order by.
     */
    public final ScalarItem getItem() {
        return item;
    }

    /**
     * Getter for the direction.
     * 
     * @return true for ascending order, false for descending.
     */
    public final boolean getAscOrder() {
        return ascOrder;
    }
}
