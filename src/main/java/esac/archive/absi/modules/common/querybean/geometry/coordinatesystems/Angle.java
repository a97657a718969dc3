/*
 * An angle with its unit. convertToUnits changes the value and unit of this object in place, as
 * the coordinate converters expect: 24 hours = 360 degrees = 2 pi radians.
 */
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

/**
 * Angle with units.
 */
public class Angle {

    /**
     * Angle units, each with its size in degrees.
     */
    public enum Unit {
        DEGREES(1.0),
        HOURS(15.0),
        RADIANS(180.0 / Math.PI);

        /** Degrees in one unit. */
        private final double degrees;

        /**
         * Constructor.
         * 
         * @param inputDegrees
         *            Degrees in one unit.
         */
        Unit(double inputDegrees) {
            this.degrees = inputDegrees;
        }
    }

    /** Value in the current unit. */
    private double value;
    /** Current unit. */
    private Unit unit;

    /**
     * Constructor.
     * 
     * @param inputValue
     *            Value in the given unit.
     * @param inputUnit
     *            Unit of the value.
     */
    public Angle(double inputValue, Unit inputUnit) {
        this.value = inputValue;
        this.unit = inputUnit;
    }

    /**
     * Getter for the value in the current unit.
     * 
     * @return double value.
     */
    public final double getValue() {
        return value;
    }

    /**
     * Converts this angle to the given unit, in place.
     * 
     * @param inputUnit
     *            Target unit.
     */
    public final void convertToUnits(Unit inputUnit) {
        if (inputUnit != this.unit) {
            this.value = this.value * this.unit.degrees / inputUnit.degrees;
            this.unit = inputUnit;
        }
    }

    /**
     * String representation: value and unit.
     * 
     * @return String such as 12.0 HOURS.
     */
    @Override
    public String toString() {
        return value + " " + unit;
    }
}
