/*
 * Combines conditions that must all hold: the "and" of its operands.
 */
package esac.archive.absi.modules.common.querybean;

import java.util.List;

/**
 * Conjunction of conditions.
 */
public class Conjunction extends Condition {

    /** Conditions combined. */
    private List<Condition> operands;

    /**
     * Constructor.
     * 
     * @param inputOperands
     *            Conditions combined.
     */
    public Conjunction(List<Condition> inputOperands) {
        this.operands = inputOperands;
    }

    /**
     * Getter for the operands.
     * 
     * @return List of the conditions combined.
     */
    public final List<Condition> getOperands() {
        return operands;
    }
}
