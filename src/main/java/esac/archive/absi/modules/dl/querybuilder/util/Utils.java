/*
 * Static argument checks shared by the query builder. Each check either returns normally or throws
 * to reject an input shape the caller cannot translate. They test that a function has exactly one
 * operand, that a scalar operand is an AttributeItem, and that a selection list holds no
 * EntityItem. The string constants supply the quote and delimiter characters used when query text
 * is assembled.
 */
package esac.archive.absi.modules.dl.querybuilder.util;

import esac.archive.absi.interfaces.common.entitymodel.IFunction;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * QueryBuilder Module utility class.
 * 
 */
public class Utils {

    private static Log log = LogFactory.getLog(Utils.class);

    /** Apostrophe. */
    public static final String STRING_QUOTES = "'";
    /** Table-Attribute delimiter. */
    public static final String TABLE_COLUMN_DELIMITER = ".";
    /** Path delimiter. */
    public static final String PATH_DELIMITER = ".";

    /**
     * Class constructor.
     */
    protected Utils() {
        // Prevents instantiation, also from subclasses
        throw new UnsupportedOperationException();
    }

    /**
     * Verifies that a Function Item has only one operand.
     * 
     * @param functionItem
     *            FunctionItem to check.
     */
    public static void checkFunctionItemHasOnlyOneOperand(FunctionItem functionItem) {
        // A null item is rejected before its getters are used, so the delegate below always
        // receives the item's own function and operand list.
        if (functionItem == null) {
            throw new IllegalArgumentException("CriteriaSelectStatementBuilder.checkFunctionItemHasOnlyOneOperand(): Input FunctionItem cannot be null");
        }
        // Both entry points share one rule by forwarding here, so a change to the operand check
        // belongs in checkFunctionHasOnlyOneOperand only.
        checkFunctionHasOnlyOneOperand(functionItem.getFunction(), functionItem.getOperands());
    }

    /**
     * Verifies that an IFunction has only one operand.
     * 
     * @param function
     *            IFunction to check.
     * @param operands
     *            List with the operands of the given IFunction.
     */
    public static void checkFunctionHasOnlyOneOperand(IFunction function, List<ScalarItem> operands) {
        // Null, empty and multi-element lists are all rejected. For example, two operands give
        // size 2 and throw, while exactly one passes. The function appears in the message only
        // through string concatenation, so a null function prints as "null" rather than failing.
        if (operands == null || operands.size() != 1) {
            throw new IllegalArgumentException("Function [" + function + "] must have 1 element");
        }
    }

    /**
     * Check if a Scalar (input) item is an Attribute Item or not, raising an exception if it is not which is the generic behaviour for unary IFunctions.
     * 
     * @param inputScalarItem
     *            Scalar (input) item to be checked.
     * @param function
     *            Function that checks the scalar item.
     */
    public static void checkScalarItemItemIsAttributeForFunctionType(ScalarItem inputScalarItem, IFunction function) {
        // Success is only logged at debug level. Any other ScalarItem subtype, and also null
        // (instanceof is false for null), throws UnsupportedOperationException. That message calls
        // function.toString(), so a null function in that branch throws NullPointerException
        // instead.
        if (inputScalarItem instanceof AttributeItem) {
            log.debug("ScalarItem is an AttributeItem...");
        } else {
            throw new UnsupportedOperationException("Functionality NOT implemented [Scalar item is NOT an attribute Item for Function " + function.toString()
                    + "]");
        }
    }

    /**
     * Verifies that all <code>SelectionItems</code> of the selection list are <code>ScalarItems</code> and not <code>EntityItems</code>.
     * 
     * @param selectionItems
     *            List of <code>SelectionItem</code> to check.
     */
    public static final void verifyAllSelectionItemsAreScalarItems(List<SelectionItem> selectionItems) {
        // Only a null list is rejected here. An empty list passes, because the loop below has
        // nothing to inspect.
        if (selectionItems == null) {
            throw new IllegalArgumentException("Input selection items list cannot be empty.");
        }
        for (SelectionItem selectionItem : selectionItems) {
            // The first EntityItem found aborts the check. Every other SelectionItem subtype
            // passes, and so does a null element, since instanceof is false for null.
            if (selectionItem instanceof EntityItem) {
                log.debug("Selection item is an Entity...");
                throw new IllegalArgumentException("Selection item(s) must be either a single Entity or several Scalar Items!");
            }
        }
    }
}
