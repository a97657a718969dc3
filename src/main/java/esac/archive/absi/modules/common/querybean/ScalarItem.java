/*
 * A selection item with a single value: an attribute, a literal, a function or an alias. Scalar
 * items are also the operands of conditions, group by lists and order by elements.
 */
package esac.archive.absi.modules.common.querybean;

/**
 * Single-valued item of a query.
 */
public interface ScalarItem extends SelectionItem {
}
