/*
 * A position in galactic coordinates (galactic longitude and latitude).
 */
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

/**
 * Galactic position.
 */
public class GalacticCoordinates extends Coordinates2D {

    /**
     * Constructor.
     * 
     * @param inputLongitude
     *            Longitude.
     * @param inputLatitude
     *            Latitude.
     */
    public GalacticCoordinates(Angle inputLongitude, Angle inputLatitude) {
        super(inputLongitude, inputLatitude);
    }
}
