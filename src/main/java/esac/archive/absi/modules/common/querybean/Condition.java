/*
 * Base of every search condition of a query. A condition can be inverted, which the where clause
 * renders as not (...) around it.
 */
package esac.archive.absi.modules.common.querybean;

/**
 * Search condition.
 */
public abstract class Condition {

    /** True when the condition is negated. */
    private boolean inverseOperation;

    /**
     * Getter for the negation flag.
     * 
     * @return true when the condition is negated.
     */
    public final boolean isInverseOperation() {
        return inverseOperation;
    }

    /**
     * Setter for the negation flag.
     * 
     * @param inputInverseOperation
     *            true to negate the condition.
     */
    public final void setInverseOperation(boolean inputInverseOperation) {
        this.inverseOperation = inputInverseOperation;
    }
}
