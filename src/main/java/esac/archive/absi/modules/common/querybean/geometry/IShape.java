/*
 * A region of the sky used as the left operand of a geometrical condition: a Circle or a Box.
 */
package esac.archive.absi.modules.common.querybean.geometry;

/**
 * Sky shape.
 */
public interface IShape {
}
