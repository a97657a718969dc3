/*
 * Renders the left-operand shape of one geometrical condition as a pgSphere literal string, in
 * equatorial J2000 or galactic coordinates. The constructor captures the shape and operator; the
 * public generators fix the target frame and box style and delegate to generatePgSphereShape. That
 * method brings every position into the target frame through CoordinatesConverter, converts all
 * angles to radians and concatenates the literal. pgSphereFunction returns the operator's text so
 * a caller can combine it with the shape. Only Circle and Box shapes produce text.
 */
package esac.archive.absi.modules.dl.querybuilder.geometry;

import esac.archive.absi.modules.common.querybean.geometry.Box;
import esac.archive.absi.modules.common.querybean.geometry.Circle;
import esac.archive.absi.modules.common.querybean.geometry.GeometricalCondition;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EclipticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.IcrsCoordinates;

/**
 * Translates geometrical queryBean conditions into SQL.
 * 
 *
 */
public class GeometryConditionTranslator 
{
	/**
	 * List of possible coordinates-based geometry descriptors.
	 * 
	 */
	public enum CoordinatesType {
		GALACTIC_COORDINATES,    // GalacticCoordinates
		EQUATORIAL_COORDINATES,  // EquatorialCoordinates (J2000)
	}

	
	/**
	 * Object shape involved in this geometric condition (ShapeXXXX)
	 */
	private IShape shape;

	
	/**
	 * Operator involved in this geometric condition
	 */
	private GeometricalCondition.Operator operator;
	

	/**
	 * Constructor
	 * @param gc
	 */
	public GeometryConditionTranslator(GeometricalCondition gc)
	{
		// A null condition leaves shape and operator null: the generators then return the empty
		// result, while pgSphereFunction throws NullPointerException.
		if (gc != null) {
			this.shape = gc.getLeftOperand();                              // left operand as a shape
			this.operator = gc.getOperator();  
		}
	}
	
	
	/**
	 * Converts input coordinates into equatorial J2000.
	 * 
	 * @param inputCoords
	 * @return EquatorialCoordinates    equatorial J2000 position (i.e. ra/dec/epoch)
	 */
	protected Coordinates2D coordinatesToEquatorial(Coordinates2D inputCoords)
	{
		
		// Null in gives null out; in generatePgSphereShape that null then fails at its first
		// getter call.
		if (inputCoords == null) {
			return null;
		}
	
		// Equatorial input always passes through changeEquatorialEpoch, even when it is already
		// J2000, so B1950 positions are moved to J2000 and all results leave in hours and degrees.
		if (inputCoords instanceof EquatorialCoordinates) {
			return CoordinatesConverter.changeEquatorialEpoch((EquatorialCoordinates) inputCoords, EquatorialCoordinates.Epoch.J2000);
		}
		if (inputCoords instanceof EclipticCoordinates) {
			return CoordinatesConverter.eclipticToEquatorial((EclipticCoordinates) inputCoords);
		}
		if (inputCoords instanceof IcrsCoordinates) {
			// ICRS ra and dec are reused as J2000 without conversion, and the same Angle objects
			// are wrapped, so later unit conversions act on those objects.
			return new EquatorialCoordinates(((IcrsCoordinates) inputCoords).getRa(), ((IcrsCoordinates) inputCoords).getDec(), EquatorialCoordinates.Epoch.J2000);
		}
		if (inputCoords instanceof GalacticCoordinates) {
			return CoordinatesConverter.galacticToEquatorial((GalacticCoordinates) inputCoords);
		}
			
		
		// Any Coordinates2D subtype other than the four tested above ends here.
		throw new UnsupportedOperationException("Input coordinates [" + inputCoords +"] cannot be converted to Equatorial J2000");
	
	}
	
	
	/**
	 * Converts input coordinates into galactical.
	 * 
	 * @param inputCoords
	 * @return GalacticCoordinates    Galactical coordinates
	 */
	protected Coordinates2D coordinatesToGalactic(Coordinates2D inputCoords)
	{
		if (inputCoords == null) {
			return null;
		}
	
		// Non-galactic input is first brought to equatorial J2000 and then converted, so it goes
		// through two library steps; ecliptic, for instance, goes ecliptic to equatorial J2000 to
		// galactic.
		if (inputCoords instanceof EquatorialCoordinates) {
			return CoordinatesConverter.equatorialToGalactic(CoordinatesConverter.changeEquatorialEpoch((EquatorialCoordinates) inputCoords, EquatorialCoordinates.Epoch.J2000));
		}
		if (inputCoords instanceof EclipticCoordinates) {
			return CoordinatesConverter.equatorialToGalactic(CoordinatesConverter.eclipticToEquatorial((EclipticCoordinates) inputCoords));
		}
		if (inputCoords instanceof IcrsCoordinates) {
			return CoordinatesConverter.equatorialToGalactic(new EquatorialCoordinates(((IcrsCoordinates) inputCoords).getRa(), ((IcrsCoordinates) inputCoords).getDec(), EquatorialCoordinates.Epoch.J2000));
		}
		if (inputCoords instanceof GalacticCoordinates) {
			// Galactic input is returned as the same object, so the radian conversion in
			// generatePgSphereShape is applied to the angles its getters return.
			return inputCoords;
		}
			
		
		throw new UnsupportedOperationException("Input coordinates [" + inputCoords +"] cannot be converted to Equatorial J2000");
	
	}
	
	
	/**
	 * Generates pgsphere shape using equatorial coordinates
	 * @return String   conditions at pgsphere sintax
	 */
	public String generatePgSphereShapeInEquatorialCoordinates()
	{
		// Without the flag a Box becomes a four-vertex spoly rather than an sbox; circles are
		// unaffected by it.
		return generatePgSphereShape(CoordinatesType.EQUATORIAL_COORDINATES, false);
	}
	

	/**
	 * Generates pgsphere shape using equatorial coordinates
	 * 
	 * @param forceUsingBox   if equal to TRUE, box coordinates will be used using equivalent sbox shape instead of equivalent spoly shape
	 * @return String   conditions at pgsphere sintax
	 */
	public String generatePgSphereShapeInEquatorialCoordinates(boolean forceUsingBox)
	{
		return generatePgSphereShape(CoordinatesType.EQUATORIAL_COORDINATES, forceUsingBox);
	}
	
	
	/**
	 * Generates pgsphere shape using galactical coordinates
	 * @return String   conditions at pgsphere sintax
	 */
	public String generatePgSphereShapeInGalacticalCoordinates()
	{
		return generatePgSphereShape(CoordinatesType.GALACTIC_COORDINATES, false);
	}
	
	
	/**
	 * Generates pgsphere shape using galactical coordinates 
	 * 
	 * @param forceUsingBox   if equal to TRUE, box coordinates will be used using equivalent sbox shape instead of equivalent spoly shape
	 * @return String   conditions at pgsphere sintax
	 */
	public String generatePgSphereShapeInGalacticalCoordinates(boolean forceUsingBox)
	{
		return generatePgSphereShape(CoordinatesType.GALACTIC_COORDINATES, forceUsingBox);
	}

		
	
	/**
	 * 
	 * Generates part of the where clause, returns pgSphere shape with coordinates based on sintax:
	 * pgsphere shape(spoint(longitude, latitude), radii)
	 * 
	 * @param inputCoordinatesType  
	 * @param forceUsingBox           if equal to TRUE, box coordinates will be used using equivalent sbox shape instead of equivalent spoly shape
	 * @return String                 conditions at pgsphere sintax (empty if the shape is neither a circle nor a box)
	 */
	protected String generatePgSphereShape(CoordinatesType inputCoordinatesType, boolean forceUsingBox)
	{
		// This default is returned for any shape other than Circle or Box, including a null shape.
		String pgShape = "";
	
		// Case Circle
		if(this.shape instanceof Circle) 
		{ 
			
			Coordinates2D centre;
			
			// A null coordinates type throws NullPointerException at this switch; the default
			// branch only fires for a constant not listed in the cases.
			switch(inputCoordinatesType) {
				case EQUATORIAL_COORDINATES:
					centre = coordinatesToEquatorial(((Circle)this.shape).getCentre());
					break;
				case GALACTIC_COORDINATES:
					centre = coordinatesToGalactic(((Circle)this.shape).getCentre());
					break;
				default:
					throw new IllegalArgumentException("GeometryConditionTranslator.pgSphereShape (" + inputCoordinatesType + ") does not match valid values.");
			}
            
			// centre is a new object for converted inputs but can be the shape's own position for
			// galactic input in galactic mode.
			Angle latitude = centre.getLatitude();
			Angle longitude = centre.getLongitude();
			// The radius Angle from getRadii is converted in place below, the same way as the
			// centre angles.
			Angle radii = ((Circle)shape).getRadii();
			
			// Change units to desired ones
			latitude.convertToUnits(Angle.Unit.RADIANS);
			longitude.convertToUnits(Angle.Unit.RADIANS);
			radii.convertToUnits(Angle.Unit.RADIANS);
			
			// Build circle shape
	        pgShape = "scircle(spoint(" + longitude.getValue() + "," + latitude.getValue() + ")," + radii.getValue() + ")";
		}
        // Case Box
		else if (this.shape instanceof Box) 
        { 
		    // Both start as null, but every switch branch either assigns both or throws, so
		    // neither is null after the switch unless a conversion returned null.
		    Coordinates2D swPosition = null;
		    Coordinates2D nePosition = null;
		    
		    switch(inputCoordinatesType) {
				case EQUATORIAL_COORDINATES:
					swPosition = coordinatesToEquatorial(((Box)this.shape).getSW());
					nePosition = coordinatesToEquatorial(((Box)this.shape).getNE());
					break;
				case GALACTIC_COORDINATES:
					swPosition = coordinatesToGalactic(((Box)this.shape).getSW());
					nePosition = coordinatesToGalactic(((Box)this.shape).getNE());
					break;
				default:
					throw new IllegalArgumentException("GeometryConditionTranslator.pgSphereShape (" + inputCoordinatesType + ") does not match valid values.");
			}
			
			// Get south-west and north-east positions
		    Angle swRa = swPosition.getLongitude();
	        // In galactic mode these Ra and Dec variables hold galactic longitude and latitude.
	        Angle neRa = nePosition.getLongitude();
	                
	        Angle swDec = swPosition.getLatitude();
	        Angle neDec = nePosition.getLatitude();
	        
	        // Convert to radians coordinates 
	        swRa.convertToUnits(Angle.Unit.RADIANS);
            // All four corner angles must be in radians before either literal form is built below.
            neRa.convertToUnits(Angle.Unit.RADIANS);
            
            swDec.convertToUnits(Angle.Unit.RADIANS);
            neDec.convertToUnits(Angle.Unit.RADIANS);

            // Generate a shape-based (sbox) PgShape Condition
            if (forceUsingBox) {
	            // sbox takes just the two corners in the order south-west, north-east.
	            pgShape = "sbox(spoint("+swRa.getValue()+","+swDec.getValue()+"),spoint("+neRa.getValue()+","+neDec.getValue()+"))";
            }
            // By default use boundaries-based PgShape Condition
            else {
            	// The four vertices run SW, NW, NE, SE; for example SW (0.1,0.2) and NE (0.3,0.4)
            	// give '{(0.1,0.2),(0.1,0.4),(0.3,0.4),(0.3,0.2)}'. In pgSphere, polygon edges are
            	// great-circle arcs, while sbox edges follow constant longitude and latitude, so
            	// the two forms can cover different areas.
            	pgShape = "spoly ('{("+swRa.getValue()+","+swDec.getValue()+")," +
              					  "("+swRa.getValue()+","+neDec.getValue()+")," +
              					  "("+neRa.getValue()+","+neDec.getValue()+")," +
              					  "("+neRa.getValue()+","+swDec.getValue()+")}')";
            }
        }
		
		return pgShape;		
	}
	
	
	/**
	 * Returns the operator of the current geometrical condition.
	 * 
	 * @return String	the operator of the current geometrical condition
	 */
	public final String pgSphereFunction() 
	{
		// The text is whatever Operator's toString returns for the stored constant.
		return this.operator.toString();
	}

}
