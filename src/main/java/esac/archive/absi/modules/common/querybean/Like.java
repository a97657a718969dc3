/*
 * Matches a scalar item against a pattern literal.
 */
package esac.archive.absi.modules.common.querybean;

/**
 * Like condition.
 */
public class Like extends Condition {

    /** Item matched. */
    private ScalarItem item;
    /** Pattern. */
    private LiteralItem value;

    /**
     * Constructor.
     * 
     * @param inputItem
     *            Item matched.
     * @param inputValue
     *            Pattern.
     */
    public Like(ScalarItem inputItem, LiteralItem inputValue) {
        this.item = inputItem;
        this.value = inputValue;
    }

    /**
     * Getter for the item matched.
     * 
     * @return ScalarItem matched.
     */
    public final ScalarItem getItem() {
        return item;
    }

    /**
     * Getter for the pattern.
     * 
     * @return LiteralItem pattern.
     */
    public final LiteralItem getValue() {
        return value;
    }
}
