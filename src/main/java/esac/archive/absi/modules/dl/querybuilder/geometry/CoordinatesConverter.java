/*
 * Static conversions between the query bean coordinate classes and a sky-coordinate library's
 * classes of the same simple names. Each method reads the input's two Angle objects, calls
 * convertToUnits on them to get the units the library constructor expects, builds the library
 * object, asks it for the target frame and wraps the returned numbers in new Angle objects tagged
 * with the units the library returns. convertToUnits acts on the Angle objects the getters return,
 * and the values are read back from those same objects. The library names epochs by int:
 * getSkyCoordsEpoch maps B1950 to 0 and J2000 to 1.
 */
package esac.archive.absi.modules.dl.querybuilder.geometry;

import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EclipticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;

/**
 * Coordinates converter.
 * 
 * Given an input position, it will convert coordinates to the one specified:
 * - Galactic to equatorial J2000.
 * - Equatorial to galactic.
 * - Ecliptic to equatorial J2000.
 * - Equatorial to equatorial at another epoch
 * 
 *
 */
public class CoordinatesConverter {

	/**
	 * Converts given equatorial coordinates (ra/dec/epoch) to galactic coordinates (l/b).
	 * @param equatorialCoords
	 * @return GalacticCoordinates
	 */
	public static GalacticCoordinates equatorialToGalactic(EquatorialCoordinates equatorialCoords) 
	{
		// Galactic output is always built in decimal degrees, whatever units the input angles
		// carried.
		Angle equatorialLongitude = equatorialCoords.getLongitude();
		Angle equatorialLatitude = equatorialCoords.getLatitude();
		EquatorialCoordinates.Epoch equatorialEpoch = equatorialCoords.getEpoch();

		// Change to decimal hours / decimal degrees (required by SkyCoords library).
		equatorialLongitude.convertToUnits(Angle.Unit.HOURS);
		equatorialLatitude.convertToUnits(Angle.Unit.DEGREES);
		
		// Send to SkyCoords library by using proper epoch.
		// Interface operates with two different epochs only: B1950 and J2000.
		esac.archive.absi.modules.common.skycoords.EquatorialCoordinates equatorialSkyCoordinates = null;		
		// Only J2000 is tested; every other epoch value, null included, goes to the else branch
		// and is sent as 0, so no exception is raised for it here.
		if (EquatorialCoordinates.Epoch.J2000.equals(equatorialEpoch)) {
			// Equatorial J2000.
			equatorialSkyCoordinates = new esac.archive.absi.modules.common.skycoords.EquatorialCoordinates(equatorialLongitude.getValue(), // decimal hours
																	  		   					   equatorialLatitude.getValue(),  // decimal degrees
																	  		   					   esac.archive.absi.modules.common.skycoords.EquatorialCoordinates.J2000);  // SkyCoords J2000 epoch
		}
		else {
			// Equatorial B1950.
			equatorialSkyCoordinates = new esac.archive.absi.modules.common.skycoords.EquatorialCoordinates(equatorialLongitude.getValue(), // decimal hours
																	  		   					   equatorialLatitude.getValue(),  // decimal degrees
																	  		   					   esac.archive.absi.modules.common.skycoords.EquatorialCoordinates.B1950);  // SkyCoords B1950 epoch
		}
		
		// Transform to galactic coordinates from SkyCoords library, using decimal degrees.
		esac.archive.absi.modules.common.skycoords.GalacticCoordinates galacticSkyCoordinates = equatorialSkyCoordinates.toGalactic();
		
		// Transform to Galactic2DCoordinates.
		return new GalacticCoordinates(new Angle(galacticSkyCoordinates.getLongitude(), Angle.Unit.DEGREES), // Decimal degrees
				   				   	   new Angle(galacticSkyCoordinates.getLatitude(), Angle.Unit.DEGREES));  // Decimal degrees 
	}
	
	/**
	 * Converts given galactic coordinates (l/b) to equatorial coordinates (ra/dec/epoch).
	 * @param galacticCoords
	 * @return EquatorialCoordinates
	 */
	public static EquatorialCoordinates galacticToEquatorial(GalacticCoordinates galacticCoords) 
	{
		// The returned position is always tagged J2000, with ra taken from the library as hours
		// and dec as degrees.
		Angle galacticLongitude = galacticCoords.getLongitude();
		Angle galacticLatitude = galacticCoords.getLatitude();
		
		// Change to decimal degrees (required by SkyCoords library)
		galacticLongitude.convertToUnits(Angle.Unit.DEGREES);
		// Both galactic angles go to the library in degrees, e.g. an l given as pi radians is sent
		// as 180.0.
		galacticLatitude.convertToUnits(Angle.Unit.DEGREES);
		
		// Send to SkyCoords library.
		esac.archive.absi.modules.common.skycoords.GalacticCoordinates galacticSkyCoordinates = new esac.archive.absi.modules.common.skycoords.GalacticCoordinates(galacticLongitude.getValue(), // degrees
																  															  galacticLatitude.getValue());  // degrees
		
		// Transform to equatorial coordinates(SkyCoords library), using decimal hour/degrees, and epoch J2000.		
		esac.archive.absi.modules.common.skycoords.EquatorialCoordinates equatorialSkyCoordinates = galacticSkyCoordinates.toEquatorial();
		
		// Transform to Equatorial2DCoordinates: using epoch J2000.
		return new EquatorialCoordinates(new Angle(equatorialSkyCoordinates.getRa(), Angle.Unit.HOURS),
										 new Angle(equatorialSkyCoordinates.getDec(), Angle.Unit.DEGREES),
										 EquatorialCoordinates.Epoch.J2000);
	}
	
	/**
	 * Converts given ecliptic coordinates (l/b) to equatorial coordinates (ra/dec/epoch).
	 * @param eclipticCoords
	 * @return EquatorialCoordinates
	 */
	public static EquatorialCoordinates eclipticToEquatorial(EclipticCoordinates eclipticCoords) 
	{
		// Like the galactic conversion, the result is always labelled J2000, with ra in hours and
		// dec in degrees.
		Angle eclipticLongitude = eclipticCoords.getLongitude();
		Angle eclipticLatitude = eclipticCoords.getLatitude();

		// Change to decimal degrees (required by SkyCoords library)
		eclipticLongitude.convertToUnits(Angle.Unit.DEGREES);
		// Both ecliptic angles must be in degrees before they reach the library constructor below.
		eclipticLatitude.convertToUnits(Angle.Unit.DEGREES);

		// Send to SkyCoords library
		esac.archive.absi.modules.common.skycoords.EclipticCoordinates eclipticSkyCoordinates = new esac.archive.absi.modules.common.skycoords.EclipticCoordinates(
																	eclipticLongitude.getValue(), // degrees
																	eclipticLatitude.getValue());  // degrees
		
		// Transform to equatorial coordinates (SkyCoords library), using decimal hour/degrees, and epoch J2000.	
		esac.archive.absi.modules.common.skycoords.EquatorialCoordinates equatorialSkyCoordinates = eclipticSkyCoordinates.toEquatorial();
		
		// Transform to Equatorial2DCoordinates: using epoch J2000.
		return new EquatorialCoordinates(new Angle(equatorialSkyCoordinates.getRa(), Angle.Unit.HOURS),
										 new Angle(equatorialSkyCoordinates.getDec(), Angle.Unit.DEGREES),
										 EquatorialCoordinates.Epoch.J2000);
	}
	
	/**
	 * Converts given equatorial coordinates (ra/dec/epoch) to equatorial coordinates (ra/dec/epoch).
	 * 
	 * @param equatorialCoords   equatorial coordinates to be converted
	 * @param resultingEpoch     desired equatorial resulting epoch 
	 * @return EquatorialCoordinates
	 */
	public static EquatorialCoordinates changeEquatorialEpoch(EquatorialCoordinates equatorialCoords, EquatorialCoordinates.Epoch resultingEpoch) 
	{		
		// The input position is read in its own epoch, and the library is then asked for the same
		// point at resultingEpoch.
		Angle inputLongitude = equatorialCoords.getLongitude();
		Angle inputLatitude = equatorialCoords.getLatitude();

		// Change to decimal hours / decimal degrees
		inputLongitude.convertToUnits(Angle.Unit.HOURS);
		// Here right ascension goes in as decimal hours, so 180 degrees becomes 12.0; declination
		// stays in degrees.
		inputLatitude.convertToUnits(Angle.Unit.DEGREES);


		// Get corresponding sky coordinates epoch (note that an exception is thrown if an unknown one is found)
		int skycoordsEpoch = CoordinatesConverter.getSkyCoordsEpoch(equatorialCoords.getEpoch());

		// Create skycoords equatorial coordinates object
		esac.archive.absi.modules.common.skycoords.EquatorialCoordinates equatorialSkyCoordinates = new esac.archive.absi.modules.common.skycoords.EquatorialCoordinates(
																					  inputLongitude.getValue(),  // decimal hours
																					  inputLatitude.getValue(),   // decimal degrees
																					  skycoordsEpoch);

		
		// Resulting epoch
		skycoordsEpoch = CoordinatesConverter.getSkyCoordsEpoch(resultingEpoch);  // note that an exception is thrown if an unknown one is found
			
		// Get required resulting position, with the coordinates at the required epoch
		double raHours = equatorialSkyCoordinates.getRa(skycoordsEpoch);
		// Both values come from the same library object, each queried with the resulting epoch's
		// int code.
		double dec = equatorialSkyCoordinates.getDec(skycoordsEpoch);

		// The returned object carries resultingEpoch, so later conversions read it at that epoch.
		return new EquatorialCoordinates(new Angle(raHours, Angle.Unit.HOURS),
										 new Angle(dec, Angle.Unit.DEGREES),
										 resultingEpoch);
	}
	
	
	/**
	 * Returns the corresponding skycoords epoch reference for the provided input epoch. 
	 * 
	 * @param inputEpoch
	 * @return int  (skycoords epoch)
	 */
	private static int getSkyCoordsEpoch(EquatorialCoordinates.Epoch inputEpoch) 
	{
		// A null epoch makes this switch throw NullPointerException. changeEquatorialEpoch calls
		// this twice, and an unsupported input epoch only fails after the input angles have
		// already been converted.
		switch(inputEpoch) {
			case B1950:
				return esac.archive.absi.modules.common.skycoords.EquatorialCoordinates.B1950;
			case J2000:
				return esac.archive.absi.modules.common.skycoords.EquatorialCoordinates.J2000;
			default:
				throw new IllegalArgumentException("CoordinatesConverter.getSkyCoordsEpoch(" + inputEpoch + ") Epoch not already included into Skycoords capabilities");
	    }
	}
	
}
