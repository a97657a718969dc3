/*
 * Tests that a scalar item lies between a lower and a higher value, both included.
 */
package esac.archive.absi.modules.common.querybean;

/**
 * Between condition.
 */
public class Between extends Condition {

    /** Item tested. */
    private ScalarItem item;
    /** Lower bound. */
    private ScalarItem lowerValue;
    /** Higher bound. */
    private ScalarItem higherValue;

    /**
     * Constructor.
     * 
     * @param inputItem
     *            Item tested.
     * @param inputLowerValue
     *            Lower bound.
     * @param inputHigherValue
     *            Higher bound.
     */
    public Between(ScalarItem inputItem, ScalarItem inputLowerValue, ScalarItem inputHigherValue) {
        this.item = inputItem;
        this.lowerValue = inputLowerValue;
        this.higherValue = inputHigherValue;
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
     * Getter for the lower bound.
     * 
     * @return ScalarItem lower bound.
     */
    public final ScalarItem getLowerValue() {
        return lowerValue;
    }

    /**
     * Getter for the higher bound.
     * 
     * @return ScalarItem higher bound.
     */
    public final ScalarItem getHigherValue() {
        return higherValue;
    }
}
