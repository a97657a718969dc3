/*
 * The name given to a function of the select list, used as a scalar item to refer to it.
 */
package esac.archive.absi.modules.common.querybean;

/**
 * Alias used as a query item.
 */
public class AliasItem implements ScalarItem {

    /** Alias name. */
    private String name;

    /**
     * Constructor.
     * 
     * @param inputName
     *            Alias name.
     */
    public AliasItem(String inputName) {
        this.name = inputName;
    }

    /**
     * Getter for the alias name.
     * 
     * @return String with the alias name.
     */
    public final String getName() {
        return name;
    }

    /**
     * String representation: the alias name.
     * 
     * @return String with the alias name.
     */
    @Override
    public String toString() {
        return name;
    }
}
