/*
 * A position in equatorial coordinates (right ascension as longitude, declination as latitude)
 * at the epoch B1950 or J2000.
 */
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

/**
 * Equatorial position.
 */
public class EquatorialCoordinates extends Coordinates2D {

    /**
     * Equinoxes of equatorial coordinates.
     */
    public enum Epoch {
        B1950,
        J2000,
    }

    /** Epoch of the position. */
    private Epoch epoch;

    /**
     * Constructor.
     * 
     * @param inputRa
     *            Right ascension.
     * @param inputDec
     *            Declination.
     * @param inputEpoch
     *            Epoch of the position.
     */
    public EquatorialCoordinates(Angle inputRa, Angle inputDec, Epoch inputEpoch) {
        super(inputRa, inputDec);
        this.epoch = inputEpoch;
    }

    /**
     * Getter for the epoch.
     * 
     * @return Epoch of the position.
     */
    public final Epoch getEpoch() {
        return epoch;
    }
}
