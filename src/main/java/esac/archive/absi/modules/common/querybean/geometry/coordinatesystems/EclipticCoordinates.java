/*
 * A position in ecliptic coordinates (ecliptic longitude and latitude, equinox J2000).
 */
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

/**
 * Ecliptic position.
 */
public class EclipticCoordinates extends Coordinates2D {

    /**
     * Constructor.
     * 
     * @param inputLongitude
     *            Longitude.
     * @param inputLatitude
     *            Latitude.
     */
    public EclipticCoordinates(Angle inputLongitude, Angle inputLatitude) {
        super(inputLongitude, inputLatitude);
    }
}
