/*
 * A function applied to scalar operands, either an SQL aggregate or an entity function, with an
 * optional alias that names it in the select list and lets the order by refer to it.
 */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.IFunction;

import java.util.List;

/**
 * Function used as a query item.
 */
public class FunctionItem implements ScalarItem {

    /** Function applied. */
    private IFunction function;
    /** Operands of the function. */
    private List<ScalarItem> operands;
    /** Alias of the function in the select list (may be null). */
    private AliasItem alias;

    /**
     * Constructor.
     * 
     * @param inputFunction
     *            Function applied.
     * @param inputOperands
     *            Operands of the function.
     * @param inputAlias
     *            Alias of the function in the select list, or null.
     */
    public FunctionItem(IFunction inputFunction, List<ScalarItem> inputOperands, AliasItem inputAlias) {
        this.function = inputFunction;
        this.operands = inputOperands;
        this.alias = inputAlias;
    }

    /**
     * Getter for the function.
     * 
     * @return IFunction applied.
     */
    public final IFunction getFunction() {
        return function;
    }

    /**
     * Getter for the operands.
     * 
     * @return List of the function's operands.
     */
    public final List<ScalarItem> getOperands() {
        return operands;
    }

    /**
     * Getter for the alias.
     * 
     * @return AliasItem of the function, or null.
     */
    public final AliasItem getAlias() {
        return alias;
    }

    /**
     * String representation: the function and its operands.
     * 
     * @return String such as max[Observation.duration].
     */
    @Override
    public String toString() {
        return function + "" + operands;
    }
}
