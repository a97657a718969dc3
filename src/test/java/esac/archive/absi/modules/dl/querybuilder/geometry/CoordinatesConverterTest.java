/*
 * Tests of the coordinate conversions through CoordinatesConverter, on known positions.
 */
package esac.archive.absi.modules.dl.querybuilder.geometry;

import static org.junit.Assert.assertEquals;

import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EclipticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;

import org.junit.Test;

/**
 * Tests of CoordinatesConverter.
 */
public class CoordinatesConverterTest {

    /** Tolerance in degrees. */
    private static final double TOLERANCE = 0.01;

    /**
     * One known position per conversion.
     */
    @Test
    public void convertsKnownPositions() {
        GalacticCoordinates pole = CoordinatesConverter.equatorialToGalactic(new EquatorialCoordinates(new Angle(192.85948, Angle.Unit.DEGREES),
                new Angle(27.12825, Angle.Unit.DEGREES), EquatorialCoordinates.Epoch.J2000));
        assertEquals(90.0, degrees(pole.getLatitude()), TOLERANCE);

        EquatorialCoordinates centre = CoordinatesConverter.galacticToEquatorial(new GalacticCoordinates(new Angle(0, Angle.Unit.DEGREES), new Angle(0,
                Angle.Unit.DEGREES)));
        assertPosition(centre, 266.40499, -28.93617);

        EquatorialCoordinates solstice = CoordinatesConverter.eclipticToEquatorial(new EclipticCoordinates(new Angle(90, Angle.Unit.DEGREES), new Angle(0,
                Angle.Unit.DEGREES)));
        assertPosition(solstice, 90.0, 23.4393);

        EquatorialCoordinates precessed = CoordinatesConverter.changeEquatorialEpoch(new EquatorialCoordinates(new Angle(0, Angle.Unit.HOURS), new Angle(0,
                Angle.Unit.DEGREES), EquatorialCoordinates.Epoch.B1950), EquatorialCoordinates.Epoch.J2000);
        // 0h02m33.8s and +0 deg 16' 42".
        assertPosition(precessed, (2 * 60 + 33.8) / 3600.0 * 15.0, (16 * 60 + 42) / 3600.0);
        // The position at B1950 carries that epoch, so it precesses back to where it started.
        assertPosition(CoordinatesConverter.changeEquatorialEpoch(CoordinatesConverter.changeEquatorialEpoch(precessed, EquatorialCoordinates.Epoch.B1950),
                EquatorialCoordinates.Epoch.J2000), (2 * 60 + 33.8) / 3600.0 * 15.0, (16 * 60 + 42) / 3600.0);
    }

    /**
     * Asserts a position in degrees.
     * 
     * @param inputPosition
     *            Position to check.
     * @param inputLongitude
     *            Expected longitude in degrees.
     * @param inputLatitude
     *            Expected latitude in degrees.
     */
    private static void assertPosition(Coordinates2D inputPosition, double inputLongitude, double inputLatitude) {
        assertEquals(inputLongitude, degrees(inputPosition.getLongitude()), TOLERANCE);
        assertEquals(inputLatitude, degrees(inputPosition.getLatitude()), TOLERANCE);
    }

    /**
     * Value of an angle in degrees.
     * 
     * @param inputAngle
     *            Angle.
     * @return double degrees.
     */
    private static double degrees(Angle inputAngle) {
        inputAngle.convertToUnits(Angle.Unit.DEGREES);
        return inputAngle.getValue();
    }
}
