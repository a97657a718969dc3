/*
 * A sky position in galactic coordinates, longitude and latitude in decimal degrees. It converts
 * to equatorial J2000 through the north galactic pole and the galactic longitude of the north
 * celestial pole that EquatorialCoordinates holds.
 */
package esac.archive.absi.modules.common.skycoords;

/**
 * Galactic coordinates.
 */
public class GalacticCoordinates {

    /** Galactic longitude (decimal degrees). */
    private double longitude;
    /** Galactic latitude (decimal degrees). */
    private double latitude;

    /**
     * Constructor.
     * 
     * @param inputLongitude
     *            Galactic longitude in decimal degrees.
     * @param inputLatitude
     *            Galactic latitude in decimal degrees.
     */
    public GalacticCoordinates(double inputLongitude, double inputLatitude) {
        this.longitude = inputLongitude;
        this.latitude = inputLatitude;
    }

    /**
     * Getter for the galactic longitude.
     * 
     * @return double longitude in decimal degrees.
     */
    public final double getLongitude() {
        return longitude;
    }

    /**
     * Getter for the galactic latitude.
     * 
     * @return double latitude in decimal degrees.
     */
    public final double getLatitude() {
        return latitude;
    }

    /**
     * Converts the position to equatorial coordinates, J2000.
     * 
     * @return EquatorialCoordinates at J2000 (right ascension in decimal hours).
     */
    public final EquatorialCoordinates toEquatorial() {
        double[] rotated = EquatorialCoordinates.rotateAboutGalacticPole(EquatorialCoordinates.CELESTIAL_POLE_GALACTIC_LONGITUDE - longitude, latitude);
        double ra = EquatorialCoordinates.normalizeDegrees(EquatorialCoordinates.GALACTIC_POLE_RA + rotated[0]);
        double dec = rotated[1];
        return new EquatorialCoordinates(ra / 15.0, dec, EquatorialCoordinates.J2000);
    }
}
