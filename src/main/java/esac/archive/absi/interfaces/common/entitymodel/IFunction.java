/*
 * Marks what a FunctionItem applies: an SQL aggregate (SQLFunction) or a function of an entity
 * (EntityFunction) that the caller's function translator renders.
 */
package esac.archive.absi.interfaces.common.entitymodel;

/**
 * Function applied by a function item.
 */
public interface IFunction {
}
