/*
 * Compares two scalar operands with one of the comparison types. A null right operand stands for
 * null, so equality and inequality against it mean is null and is not null.
 */
package esac.archive.absi.modules.common.querybean;

/**
 * Comparison condition.
 */
public class Comparison extends Condition {

    /**
     * Comparison types.
     */
    public enum Type {
        EQ,
        GT,
        GE,
        LE,
        LT,
        NE,
    }

    /** Left operand. */
    private ScalarItem leftOperand;
    /** Comparison type. */
    private Type comparisonType;
    /** Right operand (null stands for null). */
    private ScalarItem rightOperand;

    /**
     * Constructor.
     * 
     * @param inputLeftOperand
     *            Left operand.
     * @param inputComparisonType
     *            Comparison type.
     * @param inputRightOperand
     *            Right operand, or null to compare with null.
     */
    public Comparison(ScalarItem inputLeftOperand, Type inputComparisonType, ScalarItem inputRightOperand) {
        this.leftOperand = inputLeftOperand;
        this.comparisonType = inputComparisonType;
        this.rightOperand = inputRightOperand;
    }

    /**
     * Getter for the left operand.
     * 
     * @return ScalarItem on the left.
     */
    public final ScalarItem getLeftOperand() {
        return leftOperand;
    }

    /**
     * Getter for the right operand.
     * 
     * @return ScalarItem on the right, or null.
     */
    public final ScalarItem getRightOperand() {
        return rightOperand;
    }

    /**
     * Getter for the comparison type.
     * 
     * @return Type of the comparison.
     */
    public final Type getComparisonType() {
        return comparisonType;
    }
}
