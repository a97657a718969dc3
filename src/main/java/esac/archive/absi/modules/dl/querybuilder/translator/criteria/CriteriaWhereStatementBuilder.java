/*
 * Turns a query-bean condition tree into a Hibernate Criteria `Criterion` that can be added to a
 * criteria query. `translateConditionIntoCriteria` is the public entry point. It checks the
 * runtime type of the condition, hands it to a private translator for that type, and wraps the
 * result in `Restrictions.not` when the condition is marked inverse. Conjunctions and disjunctions
 * call back into that entry point for each operand, so nesting can go to any depth. Leaf
 * conditions use a `ScalarItemTranslator`, built once in the constructor, to turn items into
 * property names or values. Geometric conditions become SQL fragments from the
 * `IQLFunctionTranslator`, either applied directly or wrapped in an id subquery.
 */
package esac.archive.absi.modules.dl.querybuilder.translator.criteria;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Between;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.ComparisonType;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.Disjunction;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.Inclusion;
import esac.archive.absi.modules.common.querybean.Like;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.geometry.GeometricalCondition;
import esac.archive.absi.modules.dl.querybuilder.geometry.IQLFunctionTranslator;
import esac.archive.absi.modules.dl.querybuilder.translator.NameRenderer;
import esac.archive.absi.modules.dl.querybuilder.translator.ScalarItemTranslator;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

/**
 * All fields are assigned only in the constructor and are only read afterwards, so one builder can
 * translate any number of conditions against the same root entity.
 */
public class CriteriaWhereStatementBuilder {

	// Logger
	private static Log log =
		LogFactory.getLog(CriteriaWhereStatementBuilder.class);

	// Scalar items translator
	private ScalarItemTranslator scalarItemTranslator = null;
	
	// Root entity 
	private IEntity rootEntity = null;
	
	/**
	 * This is the translator of some entity, attribute and operator
	 * names into valid SQL code
	 */
	private NameRenderer nameRenderer = null;

	/**
	 * This is the translator of all geometry 
	 * conditions related to qlCondition
	 */
	private IQLFunctionTranslator qlFunctionTranslator = null;
	
	
	/**
	 * Constructor
	 * 
	 * @param inputNameRenderer
	 * @param inputRootEntity
	 * @param inputGeometryHandler
	 */
	public CriteriaWhereStatementBuilder(
			NameRenderer inputNameRenderer,
			IEntity inputRootEntity,
			IQLFunctionTranslator inputGeometryHandler) {

		// The root entity is used twice: it is handed to the scalar item translator, and its name
		// is compared in the geometric branch, so it must not be null once such conditions are
		// translated.
		rootEntity = inputRootEntity;
		// This must be assigned before the next statement, because the scalar item translator is
		// built from the field's current value and would otherwise receive null.
		nameRenderer = inputNameRenderer;
		// Instantiate the scalar items translator 
		scalarItemTranslator =
			new ScalarItemTranslator(nameRenderer, rootEntity);
		// Store the geometry handler
		qlFunctionTranslator = inputGeometryHandler;
	}
	
	/**
	 * @param inclusion
	 * @return Criterion
	 */
	private Criterion translateInclusionIntoCriteria(Inclusion inclusion) {
		log.debug("Into CriteriaWhereStatementBuilder.translateInclusionIntoCriteria()");
		
		ScalarItem scalarItem = inclusion.getItem();
		// The cast to String assumes the translated item is a property name; a translator result
		// of any other type fails here with a ClassCastException.
		String propertyString = (String) scalarItemTranslator.translateScalarItemToObject(scalarItem, false, false);
		List allowedValuesItems = inclusion.getAllowedValues();
		// Each allowed value must be a LiteralItem, or the cast below throws. An empty list is
		// passed on as an empty collection, with no check.
		List allowedValuesStrings = new Vector(allowedValuesItems.size());
		Iterator iter = allowedValuesItems.iterator();
		while (iter.hasNext()) {
			LiteralItem element = (LiteralItem) iter.next();
			allowedValuesStrings.add(element.getLiteral());
		}
		
		// Builds an IN restriction of the property over the collected literals, in the same order
		// as the query bean lists them.
		return Restrictions.in(propertyString, allowedValuesStrings);
	}
	
	/**
	 * @param between
	 * @return Criterion
	 */
	private Criterion translateBetweenIntoCriteria(Between between) {
		log.debug("Into CriteriaWhereStatementBuilder.translateBetweenIntoCriteria()");
		
		ScalarItem scalarItem = between.getItem();
		String propertyString = (String) scalarItemTranslator.translateScalarItemToObject(scalarItem, false, false);
		// Both bounds pass through the same translator as the property, so literal bounds arrive
		// as value objects. Hibernate's between is inclusive at both ends, like SQL BETWEEN.
		Object lowerValue = scalarItemTranslator.translateScalarItemToObject(between.getLowerValue(), false, false);
		Object higherValue = scalarItemTranslator.translateScalarItemToObject(between.getHigherValue(), false, false);
		return Restrictions.between(propertyString, lowerValue, higherValue);
	}
	
	/**
	 * @param like
	 * @return Criterion
	 */
	private Criterion translateLikeIntoCriteria(Like like) {
		log.debug("Into CriteriaWhereStatementBuilder.translateLikeIntoCriteria()");
		
		ScalarItem scalarItem = like.getItem();
		String propertyString = (String) scalarItemTranslator.translateScalarItemToObject(scalarItem, false, false);
		// The pattern is the `toString` of the value, used verbatim, so any `%` or `_` wildcards
		// must already be in it; none are added here.
		return Restrictions.like(propertyString, like.getValue().toString());
	}

	
	/**
	 * @param comparison
	 * @return Criterion
	 */
	private Criterion translateComparisonIntoCriteria(Comparison comparison) {
		log.debug("Into CriteriaWhereStatementBuilder.translateComparisonIntoCriteria()");
		Object o = null;

        // Get the left operand
		ScalarItem leftOperandItem = comparison.getLeftOperand();
		// Both operands are translated before the comparison type is examined. An AttributeItem
		// yields a property name, which the branches below cast to String, and other items yield
		// plain values.
		Object leftOperandObject = scalarItemTranslator.translateScalarItemToObject(leftOperandItem, false, false);
		// Get the right operand
		ScalarItem rightOperandItem = comparison.getRightOperand();
		Object rightOperandObject = scalarItemTranslator.translateScalarItemToObject(rightOperandItem, false, false);
		
		ComparisonType comparisonType = comparison.getComparisonType();
		log.debug("Comparison Type is ["+comparisonType+"]");
		
		// Every branch follows the same rule. When both operands are attributes, the `*Property`
		// variant is used. When only the left one is an attribute, the plain variant is used.
		// Otherwise the right operand is taken as the property and the operands are swapped, so at
		// least one operand must be an AttributeItem or the String cast fails.
		if (comparisonType.equals(ComparisonType.EQ)) {
			log.debug("Comparison Type is EQ");
			if ((leftOperandItem instanceof AttributeItem) && (rightOperandItem instanceof AttributeItem)) {
				log.debug("Both operands are attributes...");
				o = Restrictions.eqProperty((String)leftOperandObject, (String)rightOperandObject);
			} else if (leftOperandItem instanceof AttributeItem) {
				log.debug("Left operand is an attribute...");
				o = Restrictions.eq((String)leftOperandObject, rightOperandObject);
			} else {
				log.debug("Right operand is an attribute...");
				o = Restrictions.eq((String)rightOperandObject, leftOperandObject);
			}
		} else if (comparisonType.equals(ComparisonType.GT)) {
			log.debug("Comparison Type is GT");
			if ((leftOperandItem instanceof AttributeItem) && (rightOperandItem instanceof AttributeItem)) {
				log.debug("Both operands are attributes...");
				o = Restrictions.gtProperty((String)leftOperandObject, (String)rightOperandObject);
			} else if (leftOperandItem instanceof AttributeItem) {
				log.debug("Left operand is an attribute...");
				o = Restrictions.gt((String)leftOperandObject, rightOperandObject);
			} else {
				log.debug("Right operand is an attribute, change order and operator...");
				o = Restrictions.lt((String)rightOperandObject, leftOperandObject);
			}
		} else if (comparisonType.equals(ComparisonType.GE)) {
			log.debug("Comparison Type is GE");
			if ((leftOperandItem instanceof AttributeItem) && (rightOperandItem instanceof AttributeItem)) {
				log.debug("Both operands are attributes...");
				o = Restrictions.geProperty((String)leftOperandObject, (String)rightOperandObject);
			} else if (leftOperandItem instanceof AttributeItem) {
				log.debug("Left operand is an attribute...");
				o = Restrictions.ge((String)leftOperandObject, rightOperandObject);
			} else {
				log.debug("Right operand is an attribute, change order and operator...");
				o = Restrictions.le((String)rightOperandObject, leftOperandObject);
			}
		} else if (comparisonType.equals(ComparisonType.LE)) {
			log.debug("Comparison Type is LE");
			if ((leftOperandItem instanceof AttributeItem) && (rightOperandItem instanceof AttributeItem)) {
				log.debug("Both operands are attributes...");
				o = Restrictions.leProperty((String)leftOperandObject, (String)rightOperandObject);
			} else if (leftOperandItem instanceof AttributeItem) {
				log.debug("Left operand is an attribute...");
				o = Restrictions.le((String)leftOperandObject, rightOperandObject);
			} else {
				log.debug("Right operand is an attribute, change order and operator...");
				o = Restrictions.ge((String)rightOperandObject, leftOperandObject);
			}
		} else if (comparisonType.equals(ComparisonType.LT)) {
			log.debug("Comparison Type is LT");
			if ((leftOperandItem instanceof AttributeItem) && (rightOperandItem instanceof AttributeItem)) {
				log.debug("Both operands are attributes...");
				o = Restrictions.ltProperty((String)leftOperandObject, (String)rightOperandObject);
			} else if (leftOperandItem instanceof AttributeItem) {
				log.debug("Left operand is an attribute...");
				o = Restrictions.lt((String)leftOperandObject, rightOperandObject);
			} else {
				log.debug("Right operand is an attribute, change order and operator...");
				o = Restrictions.gt((String)rightOperandObject, leftOperandObject);
			}
		} else if (comparisonType.equals(ComparisonType.NE)) {
			log.debug("Comparison Type is NE");
			if ((leftOperandItem instanceof AttributeItem) && (rightOperandItem instanceof AttributeItem)) {
				log.debug("Both operands are attributes...");
				o = Restrictions.neProperty((String)leftOperandObject, (String)rightOperandObject);
			} else if (leftOperandItem instanceof AttributeItem) {
				log.debug("Left operand is an attribute...");
				o = Restrictions.ne((String)leftOperandObject, rightOperandObject);
			} else {
				log.debug("Right operand is an attribute...");
				o = Restrictions.ne((String)rightOperandObject, leftOperandObject);
			}
		}

		// If the comparison type matches none of the six branches, `o` stays null and null is
		// returned to the caller.
		return (Criterion) o;
	}
	
	
	/**
	 * @param conjunction
	 * @return Criterion
	 */
	private Criterion translateConjunctionIntoCriteria(Conjunction conjunction) {
		log.debug("Into CriteriaWhereStatementBuilder.translateConjunctionIntoCriteria()");

		// Get operands
		List conjunctionOperands = conjunction.getOperands();
		// Define the Conjunction to return at the end of this method
		org.hibernate.criterion.Conjunction hibernateConjunction =
			Restrictions.conjunction();
		
		// Parse operands
		Iterator iter = conjunctionOperands.iterator();
		// Each operand goes through the public entry point, so nested junctions, geometric
		// conditions and each operand's own inverse flag are handled recursively. An empty operand
		// list returns the junction with nothing added.
		while (iter.hasNext()) {
			Condition internalCondition = (Condition) iter.next();
			hibernateConjunction.add(translateConditionIntoCriteria(internalCondition));
		}
		
		return hibernateConjunction;
	}
	
	
	/**
	 * @param disjunction
	 * @return Criterion
	 */

	private Criterion translateDisjunctionIntoCriteria(Disjunction disjunction) {
		log.debug("Into CriteriaWhereStatementBuilder.translateDisjunctionIntoCriteria()");
		
		// Get operands
		List disjunctionOperands = disjunction.getOperands();
		// Define the Disjunction to return at the end of this method
		org.hibernate.criterion.Disjunction hibernateDisjunction =
			Restrictions.disjunction();
		
		// Parse operands
		Iterator iter = disjunctionOperands.iterator();
		// Same recursion as the conjunction; each translated operand is ORed into the Hibernate
		// disjunction.
		while (iter.hasNext()) {
			Condition internalCondition = (Condition) iter.next();
			hibernateDisjunction.add(translateConditionIntoCriteria(internalCondition));
		}
		
		return hibernateDisjunction;
	}

	
	/**
	 * Translates a query bean condition into a Hibernate criterion,
	 * negating it when the condition is marked as inverse.
	 * 
	 * @param condition
	 * @return Criterion
	 */
	public final Criterion translateConditionIntoCriteria(Condition condition) {
		log.debug("Into CriteriaWhereStatementBuilder.translateConditionIntoCriteria("+condition+")");
		
		Criterion returnCriterion = null;

		// A null condition matches no instanceof test and ends in the
		// UnsupportedOperationException below, as does any condition type not listed.
		if (condition instanceof Inclusion) {
			log.debug("Analysing Inclusion condition...");
			Inclusion inclusion = (Inclusion) condition;
			returnCriterion = translateInclusionIntoCriteria(inclusion);
		} else if (condition instanceof Between) {
			log.debug("Analysing Between condition...");
			Between between = (Between) condition;
			returnCriterion = translateBetweenIntoCriteria(between);
		} else if (condition instanceof Like) {
			log.debug("Analysing Like condition...");
			Like like = (Like) condition;
			returnCriterion = translateLikeIntoCriteria(like);
		} else if (condition instanceof Comparison) {
			log.debug("Analysing Comparison condition...");
			Comparison comparison = (Comparison) condition;
			returnCriterion = translateComparisonIntoCriteria(comparison);
		} else if (condition instanceof Conjunction) {
			log.debug("Analysing Conjunction condition...");
			Conjunction conjunction = (Conjunction) condition;
			returnCriterion = translateConjunctionIntoCriteria(conjunction);
		} else if (condition instanceof Disjunction) {
			log.debug("Analysing Disjunction condition...");
			Disjunction disjunction = (Disjunction) condition;
			returnCriterion = translateDisjunctionIntoCriteria(disjunction);
		} else if (condition instanceof GeometricalCondition) {
			log.debug("Analysing Geometrical condition...");
			GeometricalCondition geometricalCondition = (GeometricalCondition) condition;
			returnCriterion = translateGeometricalConditionIntoCriteria(geometricalCondition);
		} else {
			throw new UnsupportedOperationException(
				"Condition element not valid ["+condition+"]");
		}
		
		log.debug("Return criterion is ["+returnCriterion+"]");
		
		
		// Check if the original condition has the inverse operator checked
		if ((condition != null) && (condition.isInverseOperation())) {
			log.debug("Adding inverse operator...");
			// Invert the return criterion
			returnCriterion = Restrictions.not(returnCriterion);
			log.debug("Return criterion is ["+returnCriterion+"]");
				
		}
		
		log.debug("End of CriteriaQueryTranslator.translateConditionIntoCriteria()");
		
		return returnCriterion;
	}


	/**
	 * Conditions on the root entity become a plain SQL restriction;
	 * conditions on other entities become an id subquery.
	 * 
	 * @param geometricalCondition
	 * @return Criterion
	 */
	private Criterion translateGeometricalConditionIntoCriteria(
		GeometricalCondition geometricalCondition) {
		log.debug("Into CriteriaWhereStatementBuilder.translateGeometricalConditionIntoCriteria()");
		
		// The geometry translator may be null at construction, and that is only checked here, when
		// a geometric condition is first met.
		if (qlFunctionTranslator == null) {
			throw new IllegalStateException(
				"Geometry condition found, but QLFunctionTranslator not initialized.");
		}
		
		
		// Get the entity of the right operand
		EntityItem geometricalConditionEntityItem = geometricalCondition.getRightOperand();
		
		// The entity is matched by comparing entity names as strings. On a match, the SQL fragment
		// restricts the root query directly; Hibernate replaces any `{alias}` placeholder in it
		// with the root alias.
		if (geometricalConditionEntityItem.getEntityName().equals(rootEntity.getEntityName())) {
			String sqlCondition =
				qlFunctionTranslator.translateGeometricalConditionToSql(geometricalCondition);
			log.debug("SqlCondition ["+sqlCondition+"]");
			return Restrictions.sqlRestriction(sqlCondition);
		} else {
			String sqlCondition =
				qlFunctionTranslator.translateGeometricalConditionToSql(geometricalCondition);
			// For any other entity, a detached subquery is built over that entity's mapped name,
			// as produced by the name renderer. It selects identifiers and is filtered by the same
			// SQL fragment.
			DetachedCriteria subCriteria = DetachedCriteria.forEntityName(
				nameRenderer.translateEntityIntoDbTablePackagePlusClass(geometricalConditionEntityItem));
			subCriteria.setProjection(
				Projections.property(Projections.id().toString()));
			subCriteria.add(Restrictions.sqlRestriction(sqlCondition));
			log.debug("Primary Attribute ["+geometricalConditionEntityItem.getPrimaryAttribute()+"]");
			// The primary attribute of the geometric entity is translated into a column relative
			// to the root entity. It is the root-side property whose value must appear among the
			// subquery's ids.
			String primarySubCriteriaAttribute = nameRenderer.translateAttributeIntoDbColumn(
				geometricalConditionEntityItem.getPrimaryAttribute(), rootEntity);
			
			// Root rows are kept only where that property is IN the ids selected by the subquery.
			return Subqueries.propertyIn(primarySubCriteriaAttribute, subCriteria);
		}
	}
}
