/*
 * Tests that a scalar item takes one of a list of literal values.
 */
package esac.archive.absi.modules.common.querybean;

import java.util.List;

/**
 * Inclusion (in) condition.
 */
public class Inclusion extends Condition {

    /** Item tested. */
    private ScalarItem item;
    /** Allowed values. */
    private List<LiteralItem> allowedValues;

    /**
     * Constructor.
     * 
     * @param inputItem
     *            Item tested.
     * @param inputAllowedValues
     *            Allowed values.
     */
    public Inclusion(ScalarItem inputItem, List<LiteralItem> inputAllowedValues) {
        this.item = inputItem;
        this.allowedValues = inputAllowedValues;
    }

    /**
     * Getter for the item tested.
     * 
     * @return ScalarItem tested.
     */
    public final ScalarItem getItem() {
        return item;
    }

    /**
     * Getter for the allowed values.
     * 
     * @return List of the allowed LiteralItems.
     */
    public final List<LiteralItem> getAllowedValues() {
        return allowedValues;
    }
}
