package esac.archive.absi.modules.dl.querybuilder.geometry;

import esac.archive.absi.interfaces.common.entitymodel.EntityFunction;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.geometry.GeometricalCondition;

import java.util.List;

/**
 * Translates geometrical and functional expressions into SQL.
 * 
 *
 */
public interface IQLFunctionTranslator 
{
	/**
	 * Converts spherical and/or 2D geometrical conditions into SQL.
	 * 
	 * @param geometricalCondition
	 * @return String
	 */
	public String translateGeometricalConditionToSql(GeometricalCondition geometricalCondition);
	
	/**
	 * Converts function expression into native HQL code (if the function is not natively supported by HQL, it will be
	 * approximated).
	 * 
	 * @param function
	 * @param relatedAttributes  (parsed) attributes included into function expression
	 * @return String
	 */
    public String translateEntityFunctionToHql(EntityFunction function, List<ScalarItem> relatedAttributes);
}
