/*
 * A position in the International Celestial Reference System, given by right ascension and
 * declination.
 */
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

/**
 * ICRS position.
 */
public class IcrsCoordinates extends Coordinates2D {

    /**
     * Constructor.
     * 
     * @param inputRa
     *            Right ascension.
     * @param inputDec
     *            Declination.
     */
    public IcrsCoordinates(Angle inputRa, Angle inputDec) {
        super(inputRa, inputDec);
    }

    /**
     * Getter for the right ascension.
     * 
     * @return Angle of the right ascension.
     */
    public final Angle getRa() {
        return getLongitude();
    }

    /**
     * Getter for the declination.
     * 
     * @return Angle of the declination.
     */
    public final Angle getDec() {
        return getLatitude();
    }
}
