/*
 * A box on the sky, given by its south-west and north-east corners.
 */
package esac.archive.absi.modules.common.querybean.geometry;

import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;

/**
 * Box shape.
 */
public class Box implements IShape {

    /** South-west corner. */
    private Coordinates2D sw;
    /** North-east corner. */
    private Coordinates2D ne;

    /**
     * Constructor.
     * 
     * @param inputSW
     *            South-west corner.
     * @param inputNE
     *            North-east corner.
     */
    public Box(Coordinates2D inputSW, Coordinates2D inputNE) {
        this.sw = inputSW;
        this.ne = inputNE;
    }

    /**
     * Getter for the south-west corner.
     * 
     * @return Coordinates2D of the south-west corner.
     */
    public final Coordinates2D getSW() {
        return sw;
    }

    /**
     * Getter for the north-east corner.
     * 
     * @return Coordinates2D of the north-east corner.
     */
    public final Coordinates2D getNE() {
        return ne;
    }
}
