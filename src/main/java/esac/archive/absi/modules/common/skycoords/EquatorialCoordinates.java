/*
 * A sky position in equatorial coordinates at the equinox B1950.0 (epoch code 0) or J2000.0
 * (epoch code 1): right ascension in decimal hours, declination in decimal degrees. It gives the
 * same position at the other equinox, precessed with the IAU 1976 angles, and in galactic
 * coordinates from its J2000 position. It also holds the galactic pole and the rotation that
 * GalacticCoordinates uses for the way back.
 */
package esac.archive.absi.modules.common.skycoords;

/**
 * Equatorial coordinates.
 */
public class EquatorialCoordinates {

    /** Epoch code of B1950.0. */
    public static final int B1950 = 0;
    /** Epoch code of J2000.0. */
    public static final int J2000 = 1;

    /** Julian date of J2000.0. */
    private static final double J2000_JULIAN_DATE = 2451545.0;
    /** Julian date of B1950.0. */
    private static final double B1950_JULIAN_DATE = 2433282.4235;
    /** Days in a Julian century. */
    private static final double DAYS_PER_JULIAN_CENTURY = 36525.0;
    /** Arc seconds in a degree. */
    private static final double ARCSEC_PER_DEGREE = 3600.0;

    /** Right ascension of the north galactic pole, J2000 (degrees). */
    static final double GALACTIC_POLE_RA = 192.85948;
    /** Declination of the north galactic pole, J2000 (degrees). */
    static final double GALACTIC_POLE_DEC = 27.12825;
    /** Galactic longitude of the north celestial pole, J2000 (degrees). */
    static final double CELESTIAL_POLE_GALACTIC_LONGITUDE = 122.93192;

    /** Right ascension (decimal hours). */
    private double ra;
    /** Declination (decimal degrees). */
    private double dec;
    /** Epoch code of the position. */
    private int epoch;

    /**
     * Constructor.
     * 
     * @param inputRa
     *            Right ascension in decimal hours.
     * @param inputDec
     *            Declination in decimal degrees.
     * @param inputEpoch
     *            Epoch code: 0 for B1950, 1 for J2000.
     */
    public EquatorialCoordinates(double inputRa, double inputDec, int inputEpoch) {
        this.ra = inputRa;
        this.dec = inputDec;
        this.epoch = inputEpoch;
    }

    /**
     * Getter for the right ascension at the position's own epoch.
     * 
     * @return double right ascension in decimal hours.
     */
    public final double getRa() {
        return ra;
    }

    /**
     * Getter for the declination at the position's own epoch.
     * 
     * @return double declination in decimal degrees.
     */
    public final double getDec() {
        return dec;
    }

    /**
     * Right ascension of the same position at another epoch.
     * 
     * @param inputEpoch
     *            Epoch code: 0 for B1950, 1 for J2000.
     * @return double right ascension in decimal hours, in [0, 24).
     */
    public final double getRa(int inputEpoch) {
        return normalizeDegrees(precess(inputEpoch)[0]) / 15.0;
    }

    /**
     * Declination of the same position at another epoch.
     * 
     * @param inputEpoch
     *            Epoch code: 0 for B1950, 1 for J2000.
     * @return double declination in decimal degrees.
     */
    public final double getDec(int inputEpoch) {
        return precess(inputEpoch)[1];
    }

    /**
     * Converts the position to galactic coordinates, from its J2000 position.
     * 
     * @return GalacticCoordinates of the position.
     */
    public final GalacticCoordinates toGalactic() {
        double[] position = precess(J2000);
        double[] rotated = rotateAboutGalacticPole(position[0] - GALACTIC_POLE_RA, position[1]);
        double l = CELESTIAL_POLE_GALACTIC_LONGITUDE - rotated[0];
        double b = rotated[1];
        return new GalacticCoordinates(normalizeDegrees(l), b);
    }

    /**
     * Precesses the position from its own epoch to another one (IAU 1976 angles).
     * 
     * @param inputEpoch
     *            Target epoch code.
     * @return double[] with the right ascension and the declination at the target epoch, in
     *         degrees.
     */
    private double[] precess(int inputEpoch) {
        double raDegrees = ra * 15.0;
        if (inputEpoch == epoch) {
            return new double[] { raDegrees, dec };
        }
        double startJulianDate = epochJulianDate(epoch);
        // T: start epoch from J2000.0, t: interval, both in Julian centuries.
        double bigT = (startJulianDate - J2000_JULIAN_DATE) / DAYS_PER_JULIAN_CENTURY;
        double t = (epochJulianDate(inputEpoch) - startJulianDate) / DAYS_PER_JULIAN_CENTURY;

        double linear = 2306.2181 + 1.39656 * bigT - 0.000139 * bigT * bigT;
        double zeta = Math.toRadians((linear * t + (0.30188 - 0.000344 * bigT) * t * t + 0.017998 * t * t * t) / ARCSEC_PER_DEGREE);
        double z = Math.toRadians((linear * t + (1.09468 + 0.000066 * bigT) * t * t + 0.018203 * t * t * t) / ARCSEC_PER_DEGREE);
        double theta = Math.toRadians(((2004.3109 - 0.85330 * bigT - 0.000217 * bigT * bigT) * t - (0.42665 + 0.000217 * bigT) * t * t - 0.041833 * t * t * t)
                / ARCSEC_PER_DEGREE);

        double raRadians = Math.toRadians(raDegrees) + zeta;
        double decRadians = Math.toRadians(dec);
        double a = Math.cos(decRadians) * Math.sin(raRadians);
        double b = Math.cos(theta) * Math.cos(decRadians) * Math.cos(raRadians) - Math.sin(theta) * Math.sin(decRadians);
        double c = Math.sin(theta) * Math.cos(decRadians) * Math.cos(raRadians) + Math.cos(theta) * Math.sin(decRadians);

        double precessedRa = Math.toDegrees(Math.atan2(a, b) + z);
        double precessedDec = Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, c))));
        return new double[] { precessedRa, precessedDec };
    }

    /**
     * Rotates a position between the equatorial J2000 and the galactic frame; the same rotation
     * serves both ways, fed with the offset from the other frame's pole longitude.
     * 
     * @param inputLongitudeOffset
     *            Longitude offset from the pole's meridian, in degrees.
     * @param inputLatitude
     *            Latitude in degrees.
     * @return double[] with the angle from the pole's meridian in the other frame and the latitude
     *         there, in degrees.
     */
    static double[] rotateAboutGalacticPole(double inputLongitudeOffset, double inputLatitude) {
        double offset = Math.toRadians(inputLongitudeOffset);
        double latitude = Math.toRadians(inputLatitude);
        double poleDec = Math.toRadians(GALACTIC_POLE_DEC);

        double sinLatitude = Math.sin(latitude) * Math.sin(poleDec) + Math.cos(latitude) * Math.cos(poleDec) * Math.cos(offset);
        double y = Math.cos(latitude) * Math.sin(offset);
        double x = Math.sin(latitude) * Math.cos(poleDec) - Math.cos(latitude) * Math.sin(poleDec) * Math.cos(offset);
        return new double[] { Math.toDegrees(Math.atan2(y, x)), Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, sinLatitude)))) };
    }

    /**
     * Julian date of an epoch code.
     * 
     * @param inputEpoch
     *            Epoch code: 0 for B1950, 1 for J2000.
     * @return double Julian date of the equinox.
     */
    private static double epochJulianDate(int inputEpoch) {
        switch (inputEpoch) {
        case B1950:
            return B1950_JULIAN_DATE;
        case J2000:
            return J2000_JULIAN_DATE;
        default:
            throw new IllegalArgumentException("Unknown epoch code [" + inputEpoch + "]");
        }
    }

    /**
     * Brings an angle into [0, 360) degrees.
     * 
     * @param inputDegrees
     *            Angle in degrees.
     * @return double the same angle in [0, 360).
     */
    static double normalizeDegrees(double inputDegrees) {
        double degrees = inputDegrees % 360.0;
        if (degrees < 0) {
            degrees += 360.0;
        }
        return degrees >= 360.0 ? 0.0 : degrees;
    }
}
