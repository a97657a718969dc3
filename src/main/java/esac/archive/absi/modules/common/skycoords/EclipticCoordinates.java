/*
 * A sky position in ecliptic coordinates of J2000, longitude and latitude in decimal degrees. It
 * converts to equatorial J2000 by a rotation about the equinox direction by the obliquity of the
 * ecliptic.
 */
package esac.archive.absi.modules.common.skycoords;

/**
 * Ecliptic coordinates.
 */
public class EclipticCoordinates {

    /** Obliquity of the ecliptic at J2000 (degrees). */
    private static final double OBLIQUITY = 23.4392911;

    /** Ecliptic longitude (decimal degrees). */
    private double longitude;
    /** Ecliptic latitude (decimal degrees). */
    private double latitude;

    /**
     * Constructor.
     * 
     * @param inputLongitude
     *            Ecliptic longitude in decimal degrees.
     * @param inputLatitude
     *            Ecliptic latitude in decimal degrees.
     */
    public EclipticCoordinates(double inputLongitude, double inputLatitude) {
        this.longitude = inputLongitude;
        this.latitude = inputLatitude;
    }

    /**
     * Converts the position to equatorial coordinates, J2000.
     * 
     * @return EquatorialCoordinates at J2000 (right ascension in decimal hours).
     */
    public final EquatorialCoordinates toEquatorial() {
        double lambda = Math.toRadians(longitude);
        double beta = Math.toRadians(latitude);
        double epsilon = Math.toRadians(OBLIQUITY);

        double sinDec = Math.sin(beta) * Math.cos(epsilon) + Math.cos(beta) * Math.sin(epsilon) * Math.sin(lambda);
        double y = Math.cos(beta) * Math.sin(lambda) * Math.cos(epsilon) - Math.sin(beta) * Math.sin(epsilon);
        double x = Math.cos(beta) * Math.cos(lambda);

        double ra = EquatorialCoordinates.normalizeDegrees(Math.toDegrees(Math.atan2(y, x)));
        double dec = Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, sinDec))));
        return new EquatorialCoordinates(ra / 15.0, dec, EquatorialCoordinates.J2000);
    }
}
