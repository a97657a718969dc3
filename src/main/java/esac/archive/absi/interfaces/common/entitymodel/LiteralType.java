/*
 * Type of a literal value, which decides how it is written in a statement: strings and dates
 * quoted, numbers bare.
 */
package esac.archive.absi.interfaces.common.entitymodel;

/**
 * Types of literal values.
 */
public enum LiteralType {
    STRING,
    DATE,
    NUMBER,
}
