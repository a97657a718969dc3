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
        double lOffset = Math.toRadians(EquatorialCoordinates.CELESTIAL_POLE_GALACTIC_LONGITUDE - longitude);
        double bRadians = Math.toRadians(latitude);
        double poleDec = Math.toRadians(EquatorialCoordinates.GALACTIC_POLE_DEC);

        double sinDec = Math.sin(bRadians) * Math.sin(poleDec) + Math.cos(bRadians) * Math.cos(poleDec) * Math.cos(lOffset);
        double y = Math.cos(bRadians) * Math.sin(lOffset);
        double x = Math.sin(bRadians) * Math.cos(poleDec) - Math.cos(bRadians) * Math.sin(poleDec) * Math.cos(lOffset);

        double ra = EquatorialCoordinates.normalizeDegrees(EquatorialCoordinates.GALACTIC_POLE_RA + Math.toDegrees(Math.atan2(y, x)));
        double dec = Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, sinDec))));
        return new EquatorialCoordinates(ra / 15.0, dec, EquatorialCoordinates.J2000);
    }
}
