/*
 * Combines conditions of which at least one must hold: the "or" of its operands.
 */
package esac.archive.absi.modules.common.querybean;

import java.util.List;

/**
 * Disjunction of conditions.
 */
public class Disjunction extends Condition {

    /** Conditions combined. */
    private List<Condition> operands;

    /**
     * Constructor.
     * 
     * @param inputOperands
     *            Conditions combined.
     */
    public Disjunction(List<Condition> inputOperands) {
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
