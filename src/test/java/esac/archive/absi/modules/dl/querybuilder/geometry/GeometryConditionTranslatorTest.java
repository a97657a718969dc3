/*
 * Tests of the pgSphere shapes through GeometryConditionTranslator: circles and boxes in both
 * frames, in radians, and the operator's text.
 */
package esac.archive.absi.modules.dl.querybuilder.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.geometry.Box;
import esac.archive.absi.modules.common.querybean.geometry.Circle;
import esac.archive.absi.modules.common.querybean.geometry.GeometricalCondition;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;

import java.util.Arrays;

import org.junit.Test;

/**
 * Tests of GeometryConditionTranslator.
 */
public class GeometryConditionTranslatorTest {

    /** Entity whose position the conditions test. */
    private static final EntityItem TARGET = new EntityItem("Target", "targetId", "targetId", "name", "ra", "dec");

    /**
     * A galactic circle in both frames, an equatorial box as spoly and as sbox, and the operator.
     */
    @Test
    public void rendersShapesInRadians() {
        GeometricalCondition circle = new GeometricalCondition(new Circle(new GalacticCoordinates(degrees(0), degrees(0)), degrees(1)),
                GeometricalCondition.Operator.CONTAINS, TARGET);
        GeometryConditionTranslator circleTranslator = new GeometryConditionTranslator(circle);
        assertShape("scircle(spoint(,),)", new double[] { 0, 0, Math.toRadians(1) }, circleTranslator.generatePgSphereShapeInGalacticalCoordinates());
        // The galactic centre in equatorial J2000: RA 266.40499, Dec -28.93617 degrees.
        assertShape("scircle(spoint(,),)", new double[] { Math.toRadians(266.40499), Math.toRadians(-28.93617), Math.toRadians(1) },
                circleTranslator.generatePgSphereShapeInEquatorialCoordinates());
        assertEquals("~", circleTranslator.pgSphereFunction());

        GeometricalCondition box = new GeometricalCondition(new Box(equatorial(10, 20), equatorial(30, 40)), GeometricalCondition.Operator.INTERSECTS, TARGET);
        GeometryConditionTranslator boxTranslator = new GeometryConditionTranslator(box);
        double sw1 = Math.toRadians(10), sw2 = Math.toRadians(20), ne1 = Math.toRadians(30), ne2 = Math.toRadians(40);
        assertShape("spoly ('{(,),(,),(,),(,)}')", new double[] { sw1, sw2, sw1, ne2, ne1, ne2, ne1, sw2 },
                boxTranslator.generatePgSphereShapeInEquatorialCoordinates());
        assertShape("sbox(spoint(,),spoint(,))", new double[] { sw1, sw2, ne1, ne2 }, boxTranslator.generatePgSphereShapeInEquatorialCoordinates(true));
        assertEquals("&&", boxTranslator.pgSphereFunction());
    }

    /**
     * A null condition renders nothing in either frame.
     */
    @Test
    public void rendersNothingWithoutCondition() {
        GeometryConditionTranslator translator = new GeometryConditionTranslator(null);
        assertEquals("", translator.generatePgSphereShapeInEquatorialCoordinates(true));
        assertEquals("", translator.generatePgSphereShapeInGalacticalCoordinates());
    }

    /**
     * Asserts a shape's text apart from its numbers, and its numbers within 1e-4 radians.
     * 
     * @param inputSkeleton
     *            Expected text with the numbers taken out.
     * @param inputNumbers
     *            Expected numbers, in order.
     * @param inputShape
     *            Shape text.
     */
    private static void assertShape(String inputSkeleton, double[] inputNumbers, String inputShape) {
        String numberPattern = "-?[0-9.]+(E-?[0-9]+)?";
        assertEquals(inputSkeleton, inputShape.replaceAll(numberPattern, ""));
        double[] numbers = Arrays.stream(inputShape.replaceAll("[^-0-9.E]+", " ").trim().split(" ")).mapToDouble(Double::parseDouble).toArray();
        assertArrayEquals(inputNumbers, numbers, 1e-4);
    }

    /**
     * Angle in degrees.
     * 
     * @param inputDegrees
     *            Value in degrees.
     * @return Angle.
     */
    private static Angle degrees(double inputDegrees) {
        return new Angle(inputDegrees, Angle.Unit.DEGREES);
    }

    /**
     * Equatorial J2000 position in degrees.
     * 
     * @param inputRa
     *            Right ascension in degrees.
     * @param inputDec
     *            Declination in degrees.
     * @return EquatorialCoordinates.
     */
    private static EquatorialCoordinates equatorial(double inputRa, double inputDec) {
        return new EquatorialCoordinates(degrees(inputRa), degrees(inputDec), EquatorialCoordinates.Epoch.J2000);
    }
}
