/*
 * Anything a query can select: a whole entity (EntityItem) or a scalar item.
 */
package esac.archive.absi.modules.common.querybean;

/**
 * Item of a query's selection list.
 */
public interface SelectionItem {
}
