/*
 * The SQL aggregate functions a function item can apply.
 */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.IFunction;

/**
 * SQL aggregate functions.
 */
public enum SQLFunction implements IFunction {
    AVG,
    COUNT,
    DISTINCT,
    MAX,
    MIN,
    SUM,
}
