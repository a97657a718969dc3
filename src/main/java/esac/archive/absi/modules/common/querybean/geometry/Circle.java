/*
 * A circle on the sky: a centre position in any supported frame and an angular radius.
 */
package esac.archive.absi.modules.common.querybean.geometry;

import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;

/**
 * Circle shape.
 */
public class Circle implements IShape {

    /** Centre of the circle. */
    private Coordinates2D centre;
    /** Radius of the circle. */
    private Angle radii;

    /**
     * Constructor.
     * 
     * @param inputCentre
     *            Centre of the circle.
     * @param inputRadii
     *            Radius of the circle.
     */
    public Circle(Coordinates2D inputCentre, Angle inputRadii) {
        this.centre = inputCentre;
        this.radii = inputRadii;
    }

    /**
     * Getter for the centre.
     * 
     * @return Coordinates2D of the centre.
     */
    public final Coordinates2D getCentre() {
        return centre;
    }

    /**
     * Getter for the radius.
     * 
     * @return Angle of the radius.
     */
    public final Angle getRadii() {
        return radii;
    }
}
