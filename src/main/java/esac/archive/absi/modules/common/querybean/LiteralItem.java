/*
 * A literal value of a query, kept as text together with its type.
 */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.LiteralType;

/**
 * Literal used as a query item.
 */
public class LiteralItem implements ScalarItem {

    /** Type of the literal. */
    private LiteralType literalType;
    /** Value of the literal as text. */
    private String value;

    /**
     * Constructor.
     * 
     * @param inputLiteralType
     *            Type of the literal.
     * @param inputValue
     *            Value of the literal as text.
     */
    public LiteralItem(LiteralType inputLiteralType, String inputValue) {
        this.literalType = inputLiteralType;
        this.value = inputValue;
    }

    /**
     * Getter for the literal type.
     * 
     * @return LiteralType of the value.
     */
    public final LiteralType getLiteralType() {
        return literalType;
    }

    /**
     * Getter for the value.
     * 
     * @return String with the value.
     */
    public final String getValueAsString() {
        return value;
    }

    /**
     * String representation: the value.
     * 
     * @return String with the value.
     */
    @Override
    public String toString() {
        return value;
    }
}
