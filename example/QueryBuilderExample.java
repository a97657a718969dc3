/*
 * Example of the query builder in use: it builds three query beans over the classes of the
 * shipped mapping, hands the builder its own function translator, and prints each HQL statement
 * with the attributes the translation processed. Run it after the build (see README.md).
 */

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.EntityFunction;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.Disjunction;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.Inclusion;
import esac.archive.absi.modules.common.querybean.Like;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SQLFunction;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.geometry.Circle;
import esac.archive.absi.modules.common.querybean.geometry.GeometricalCondition;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.absi.modules.dl.querybuilder.QueryBuilder;
import esac.archive.absi.modules.dl.querybuilder.geometry.GeometryConditionTranslator;
import esac.archive.absi.modules.dl.querybuilder.geometry.IQLFunctionTranslator;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Query builder example.
 */
public class QueryBuilderExample {

    /**
     * The caller's function translator: a pgSphere shape tested against the entity's position,
     * and an entity function rendered with its operands.
     */
    static class ExampleFunctionTranslator implements IQLFunctionTranslator {
        @Override
        public String translateGeometricalConditionToSql(GeometricalCondition inputCondition) {
            GeometryConditionTranslator translator = new GeometryConditionTranslator(inputCondition);
            String entityName = inputCondition.getRightOperand().getEntityName();
            return translator.generatePgSphereShapeInEquatorialCoordinates() + " " + translator.pgSphereFunction() + " "
                    + Character.toLowerCase(entityName.charAt(0)) + entityName.substring(1) + ".position";
        }

        @Override
        public String translateEntityFunctionToHql(EntityFunction inputFunction, List<ScalarItem> inputOperands) {
            return inputFunction + "(" + inputOperands.stream().map(Object::toString).collect(Collectors.joining(", ")) + ")";
        }
    }

    /**
     * Translates the three example queries and prints them.
     * 
     * @param inputArguments
     *            Not used.
     */
    public static void main(String[] inputArguments) {
        EntityItem observation = new EntityItem("Observation", "observationId", "observationId", "startTime", "duration");
        EntityItem plan = new EntityItem("Plan", "planId", "planId", "title");
        EntityItem target = new EntityItem("Target", "targetId", "targetId", "name", "ra", "dec");
        QueryBuilder queryBuilder = new QueryBuilder(new ExampleFunctionTranslator());

        // Observations of M31 plans or of two named targets, latest first.
        Condition filter = new Disjunction(Arrays.<Condition>asList(new Like(attribute(plan, "title"), new LiteralItem(LiteralType.STRING, "M31%")),
                new Conjunction(Arrays.<Condition>asList(new Inclusion(attribute(target, "name"), Arrays.asList(new LiteralItem(LiteralType.STRING, "Vega"),
                        new LiteralItem(LiteralType.STRING, "Barnard's star"))), new Like(attribute(plan, "title"), new LiteralItem(LiteralType.STRING,
                        "%survey%"))))));
        print(queryBuilder, new QueryBean(Arrays.<SelectionItem>asList(observation), false, filter, null, Arrays.asList(new OrderBy(attribute(observation,
                "startTime"), false))));

        // Total observing time per plan, largest first.
        print(queryBuilder, new QueryBean(Arrays.<SelectionItem>asList(new FunctionItem(SQLFunction.SUM, Arrays.<ScalarItem>asList(attribute(
                observation, "duration")), new AliasItem("totalDuration")), attribute(plan, "title")), false, null, Arrays.<ScalarItem>asList(attribute(
                plan, "title")), Arrays.asList(new OrderBy(new AliasItem("totalDuration"), false))));

        // Observations whose target lies within 2 degrees of the galactic centre.
        Circle circle = new Circle(new GalacticCoordinates(new Angle(0, Angle.Unit.DEGREES), new Angle(0, Angle.Unit.DEGREES)), new Angle(2,
                Angle.Unit.DEGREES));
        print(queryBuilder, new QueryBean(Arrays.<SelectionItem>asList(attribute(observation, "observationId"), attribute(target, "name")), false,
                new GeometricalCondition(circle, GeometricalCondition.Operator.CONTAINS, target), null, null));
    }

    /**
     * Translates a query bean and prints the statement and its processed attributes.
     * 
     * @param inputQueryBuilder
     *            Query builder.
     * @param inputQueryBean
     *            Query bean.
     */
    private static void print(QueryBuilder inputQueryBuilder, QueryBean inputQueryBean) {
        System.out.println(inputQueryBuilder.translateQueryToHqlQueryString(inputQueryBean));
        System.out.println("  attributes: " + inputQueryBuilder.getProcessedAttributes().stream().map(Attribute::getCompleteName).sorted().collect(
                Collectors.joining(", ")));
    }

    /**
     * Attribute item of an entity.
     * 
     * @param inputEntity
     *            Entity.
     * @param inputName
     *            Attribute name.
     * @return AttributeItem.
     */
    private static AttributeItem attribute(EntityItem inputEntity, String inputName) {
        return new AttributeItem(new Attribute(inputEntity, inputName));
    }
}
