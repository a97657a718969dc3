/*
 * A position on the sky given by a longitude and a latitude angle in some frame; the subclasses
 * name the frame.
 */
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

/**
 * Sky position.
 */
public abstract class Coordinates2D {

    /** Longitude (right ascension for equatorial frames). */
    private Angle longitude;
    /** Latitude (declination for equatorial frames). */
    private Angle latitude;

    /**
     * Constructor.
     * 
     * @param inputLongitude
     *            Longitude.
     * @param inputLatitude
     *            Latitude.
     */
    protected Coordinates2D(Angle inputLongitude, Angle inputLatitude) {
        this.longitude = inputLongitude;
        this.latitude = inputLatitude;
    }

    /**
     * Getter for the longitude.
     * 
     * @return Angle of the longitude.
     */
    public final Angle getLongitude() {
        return longitude;
    }

    /**
     * Getter for the latitude.
     * 
     * @return Angle of the latitude.
     */
    public final Angle getLatitude() {
        return latitude;
    }

    /**
     * String representation: frame, longitude and latitude.
     * 
     * @return String such as GalacticCoordinates(0.0 DEGREES, 0.0 DEGREES).
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + longitude + ", " + latitude + ")";
    }
}
