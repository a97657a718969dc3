/*
 * Tests of the translations through QueryBuilder as a caller uses it, over the shipped mapping:
 * one test per feature (select and from, where, group by and order by, geometry and entity
 * functions, inheritance, processed attributes and errors), then the rules they rest on.
 */
package esac.archive.absi.modules.dl.querybuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.EntityFunction;
import esac.archive.absi.interfaces.common.entitymodel.IFunction;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Between;
import esac.archive.absi.modules.common.querybean.Comparison;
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
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.IcrsCoordinates;
import esac.archive.absi.modules.dl.querybuilder.geometry.IQLFunctionTranslator;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Tests of QueryBuilder.
 */
public class QueryBuilderTest {

    /**
     * Entity fixtures shared by every test; attribute(...) builds attributes from them by name,
     * and the expected statements show the mapped names, such as Observation.startTime as
     * observation.start_time and Target.name as target.target_name.
     */
    private static final EntityItem OBSERVATION = new EntityItem("Observation", "observationId", "observationId", "startTime", "duration");
    private static final EntityItem PLAN = new EntityItem("Plan", "planId", "planId", "title");
    private static final EntityItem PROPOSAL = new EntityItem("Proposal", "proposalId", "proposalId", "piName");
    private static final EntityItem TARGET = new EntityItem("Target", "targetId", "targetId", "name", "ra", "dec");
    /**
     * The inheritance test treats SolarSystemTarget, Comet and PeriodicComet as the chain below
     * Target, so a statement that uses several of them names only the lowest class used.
     */
    private static final EntityItem SOLAR_SYSTEM_TARGET = new EntityItem("SolarSystemTarget", "targetId", "targetId", "name", "ephemeris");
    private static final EntityItem COMET = new EntityItem("Comet", "targetId", "targetId", "perihelion");
    private static final EntityItem PERIODIC_COMET = new EntityItem("PeriodicComet", "targetId", "targetId", "period");
    /**
     * Calibration has no join path from Observation, so translatesSelectAndFrom expects it as an
     * extra from item after a comma, with no inner join.
     */
    private static final EntityItem CALIBRATION = new EntityItem("Calibration", "calibrationId", "calibrationId", "version");

    /**
     * The caller's function translator, rendering what it is handed in brackets.
     */
    private static final IQLFunctionTranslator FUNCTION_TRANSLATOR = new IQLFunctionTranslator() {
        // Prints the operator text and the right operand in brackets. CONTAINS gives "~" through
        // Operator.toString, so the geometry test expects "[~ Target]".
        @Override
        public String translateGeometricalConditionToSql(GeometricalCondition inputCondition) {
            // The left operand, the circle, is never printed, so the expected statements do not
            // depend on the shape's centre or radius.
            return "[" + inputCondition.getOperator() + " " + inputCondition.getRightOperand() + "]";
        }

        // Echoes the function and its operand list, so a test can see exactly what the builder
        // hands over.
        @Override
        public String translateEntityFunctionToHql(EntityFunction inputFunction, List<ScalarItem> inputOperands) {
            // Concatenating with "" turns the function into text before the list is appended;
            // List.toString adds the brackets, giving "distance[Target.ra, Target.dec]".
            return inputFunction + "" + inputOperands;
        }
    };

    /**
     * A whole entity, attributes of other entities joined along their shortest paths (ordered
     * by depth), and an entity with no join path as an extra from item.
     */
    @Test
    public void translatesSelectAndFrom() {
        // The root entity appears as a whole (select observation). The two depth-one joins
        // (executionPlan, target) come before the depth-two join whose alias joins the path's
        // names (executionPlanproposal). Calibration follows as a comma-separated from item.
        assertEquals("select observation, executionPlanproposal.pi_name, target.target_name, calibration.calibration_version"
                + " from Observation as observation inner join observation.executionPlan as executionPlan inner join observation.target as target"
                + " inner join executionPlan.proposal as executionPlanproposal, Calibration as calibration",
                translate(query(select(OBSERVATION, attribute(PROPOSAL, "piName"), attribute(TARGET, "name"), attribute(CALIBRATION, "version")), null)));
    }

    /**
     * Every comparison, null operands, and, or, like, in, between with literal and translated
     * bounds, quotes doubled and a function operand.
     */
    @Test
    public void translatesWhere() {
        // One attribute item is reused in many conditions, so each use must be rendered the same
        // way.
        AttributeItem duration = attribute(OBSERVATION, "duration");
        // A null right operand renders as "is null" for EQ and "is not null" for NE. The nested
        // disjunction gets its own parentheses. Single quotes in string literals are doubled
        // ('Barnard''s star', 'O''Neil'). Between accepts literal, attribute and aggregate bounds.
        Condition condition = new Conjunction(Arrays.asList(new Comparison(duration, Comparison.Type.EQ, number("1")),
                new Comparison(duration, Comparison.Type.GT, number("2")), new Comparison(duration, Comparison.Type.GE, number("3")),
                new Comparison(duration, Comparison.Type.LT, number("4")), new Comparison(duration, Comparison.Type.LE, number("5")),
                new Comparison(duration, Comparison.Type.NE, number("6")), new Comparison(duration, Comparison.Type.EQ, null),
                new Comparison(attribute(PROPOSAL, "piName"), Comparison.Type.NE, null),
                new Disjunction(Arrays.asList(new Like(attribute(PLAN, "title"), string("M31%")),
                        new Inclusion(attribute(TARGET, "name"), Arrays.asList(string("Barnard's star"), string("Vega"))))),
                new Between(attribute(OBSERVATION, "startTime"), new LiteralItem(LiteralType.DATE, "2020-01-01"), new LiteralItem(LiteralType.DATE,
                        "2021-01-01")), new Between(duration, attribute(OBSERVATION, "observationId"), aggregate(SQLFunction.MAX, duration)),
                new Comparison(aggregate(SQLFunction.MAX, duration), Comparison.Type.GT, string("O'Neil"))));

        // Only observationId is selected, yet plan, target and proposal are joined because the
        // condition uses their attributes. The double spaces are part of the builder's output and
        // must match character for character.
        assertEquals("select observation.observation_oid from Observation as observation"
                + " inner join observation.executionPlan as executionPlan inner join observation.target as target"
                + " inner join executionPlan.proposal as executionPlanproposal where  (observation.duration = 1 and observation.duration > 2"
                + " and observation.duration >= 3 and observation.duration < 4 and observation.duration <= 5 and observation.duration != 6"
                + " and observation.duration is null  and executionPlanproposal.pi_name is not null  and "
                + " (executionPlan.plan_title like 'M31%' or target.target_name in  ('Barnard''s star' , 'Vega') )  and"
                + " observation.start_time between '2020-01-01' and '2021-01-01' and observation.duration between observation.observation_oid"
                + " and  max (observation.duration)  and  max (observation.duration)  > 'O''Neil') ",
                translate(query(select(attribute(OBSERVATION, "observationId")), condition)));
    }

    /**
     * Group by attributes; order by an alias (its position), an aggregate, and the root's
     * order by attribute appended because the select uses it.
     */
    @Test
    public void translatesGroupByAndOrderBy() {
        // The QueryBean arguments are selection, distinct flag, condition, group by and order by,
        // as query(...) fills them. OrderBy's flag false renders desc and true renders asc.
        QueryBean queryBean = new QueryBean(select(attribute(OBSERVATION, "observationId"), attribute(OBSERVATION, "startTime"), new FunctionItem(
                SQLFunction.SUM, operands(attribute(OBSERVATION, "duration")), new AliasItem("total"))), false, null, operands(attribute(OBSERVATION,
                "observationId"), attribute(OBSERVATION, "startTime")), Arrays.asList(new OrderBy(new AliasItem("total"), false), new OrderBy(aggregate(
                SQLFunction.MAX, attribute(OBSERVATION, "duration")), true)));

        // The alias total is the third select item, so ordering by it renders as "3". The last
        // entry, observation.observation_oid asc, is the root's order by attribute, appended
        // because the select uses it.
        assertEquals("select observation.observation_oid, observation.start_time,  sum (observation.duration)  as total from Observation as observation"
                + " group by observation.observation_oid, observation.start_time"
                + " order by 3 desc ,  max (observation.duration)  asc , observation.observation_oid asc ", translate(queryBean));
    }

    /**
     * An entity function and a geometrical condition go through the caller's translator and
     * join their entity; without a translator they fail.
     */
    @Test
    public void translatesGeometryAndEntityFunctions() {
        // The entity function belongs to TARGET, so using it makes the builder join
        // observation.target even though no Target attribute is selected directly.
        FunctionItem distance = new FunctionItem(new EntityFunction("distance", TARGET), operands(attribute(TARGET, "ra"), attribute(TARGET, "dec")),
                new AliasItem("dist"));
        QueryBean functionQuery = query(select(attribute(OBSERVATION, "observationId"), distance), null);
        assertEquals("select observation.observation_oid, distance[Target.ra, Target.dec] as dist"
                + " from Observation as observation inner join observation.target as target", translate(functionQuery));

        // The centre and radius are arbitrary, since the test translator ignores the shape.
        Circle circle = new Circle(new IcrsCoordinates(new Angle(0, Angle.Unit.DEGREES), new Angle(0, Angle.Unit.DEGREES)), new Angle(1, Angle.Unit.DEGREES));
        // Only the condition refers to TARGET, which is enough to add the target join.
        QueryBean geometryQuery = query(select(OBSERVATION), new GeometricalCondition(circle, GeometricalCondition.Operator.CONTAINS, TARGET));
        assertEquals("select observation from Observation as observation inner join observation.target as target"
                + " where [~ Target]", translate(geometryQuery));

        // A builder made without a translator fails on either query; the failure reaches the
        // caller wrapped, with IllegalStateException as its cause.
        assertFailure(IllegalStateException.class, new QueryBuilder(), functionQuery);
        assertFailure(IllegalStateException.class, new QueryBuilder(), geometryQuery);
    }

    /**
     * Child attributes resolve to the parent's columns, and with parent and child both used
     * the statement names the child (in a chain of three, the lowest class, and inside brackets
     * too); joined through the parent's association they keep its join alias.
     */
    @Test
    public void translatesInheritance() {
        // With both Target and SolarSystemTarget used, the statement names only the child. The
        // parent's targetId still maps to the parent's column name, target_oid.
        assertEquals("select solarSystemTarget.target_oid, solarSystemTarget.target_name, solarSystemTarget.ephemeris_file"
                + " from SolarSystemTarget as solarSystemTarget", translate(query(select(attribute(TARGET, "targetId"), attribute(SOLAR_SYSTEM_TARGET,
                "name"), attribute(SOLAR_SYSTEM_TARGET, "ephemeris")), null)));
        // In the three-level chain the lowest class, PeriodicComet, supplies the from item and the
        // alias for every column.
        assertEquals("select periodicComet.ephemeris_file, periodicComet.perihelion_au, periodicComet.period_years from PeriodicComet as periodicComet",
                translate(query(select(attribute(SOLAR_SYSTEM_TARGET, "ephemeris"), attribute(COMET, "perihelion"), attribute(PERIODIC_COMET, "period")),
                        null)));
        // The rule also holds inside an aggregate's brackets: max over Target.ra is rendered
        // against solarSystemTarget.
        assertEquals("select solarSystemTarget.ephemeris_file,  max (solarSystemTarget.ra_deg)  from SolarSystemTarget as solarSystemTarget",
                translate(query(select(attribute(SOLAR_SYSTEM_TARGET, "ephemeris"), aggregate(SQLFunction.MAX, attribute(TARGET, "ra"))), null)));
        // When Target is reached through Observation's association, the child's attribute keeps
        // the join alias target rather than getting its own from item.
        assertEquals("select observation.duration, target.ra_deg, target.ephemeris_file from Observation as observation inner join observation.target as target",
                translate(query(select(attribute(OBSERVATION, "duration"), attribute(TARGET, "ra"), attribute(SOLAR_SYSTEM_TARGET, "ephemeris")), null)));
    }

    /**
     * The attributes of the latest translation, none before the first, and failures wrapped.
     */
    @Test
    public void reportsProcessedAttributesAndFailures() {
        // One builder is reused across several translations, so its processed attributes reflect
        // state left by the previous call.
        QueryBuilder queryBuilder = new QueryBuilder(FUNCTION_TRANSLATOR);
        // Before the first translation the getter throws IllegalStateException directly, not
        // wrapped, because no translation runs.
        assertThrows(IllegalStateException.class, queryBuilder::getProcessedAttributes);

        queryBuilder.translateQueryToHqlQueryString(query(select(OBSERVATION, attribute(PLAN, "title")), null));
        // Selecting the whole Observation entity counts each of its three attributes. Comparing
        // TreeSets of complete names makes the check independent of order.
        assertEquals(new TreeSet<String>(Arrays.asList("Observation.observationId", "Observation.startTime", "Observation.duration", "Plan.title")),
                completeNames(queryBuilder.getProcessedAttributes()));
        queryBuilder.translateQueryToHqlQueryString(query(select(attribute(TARGET, "name")), null));
        // The second translation replaces the earlier set instead of adding to it.
        assertEquals(new TreeSet<String>(Arrays.asList("Target.name")), completeNames(queryBuilder.getProcessedAttributes()));

        // A null query bean fails wrapped, with IllegalStateException as the cause.
        assertFailure(IllegalStateException.class, queryBuilder, null);
        // An entity missing from the mapping fails with IllegalArgumentException as the cause.
        assertFailure(IllegalArgumentException.class, queryBuilder, query(select(new EntityItem("Unknown", "id", "id")), null));
    }

    /**
     * Select rules: an empty list, a literal, an alias, and the root entity twice are refused.
     */
    @Test
    public void refusesInvalidSelections() {
        // Each case uses a fresh builder without a translator, since none of them reaches a
        // function or geometry translation.
        assertFailure(IllegalArgumentException.class, new QueryBuilder(), query(select(), null));
        assertFailure(UnsupportedOperationException.class, new QueryBuilder(), query(select(string("x")), null));
        assertFailure(IllegalArgumentException.class, new QueryBuilder(), query(select(new AliasItem("total")), null));
        // Observation is the root here, and selecting it as a whole after one of its attributes
        // counts as using the root twice.
        assertFailure(IllegalArgumentException.class, new QueryBuilder(), query(select(attribute(OBSERVATION, "duration"), OBSERVATION), null));
    }

    /**
     * Aggregate rules: sum, max, min and avg with or without alias under distinct; count, two
     * operands and a non-attribute operand refused.
     */
    @Test
    public void translatesAggregates() {
        AttributeItem duration = attribute(OBSERVATION, "duration");
        // The second argument true renders "select distinct". Sum with an alias and max, min and
        // avg without one are all accepted under it.
        QueryBean queryBean = new QueryBean(select(new FunctionItem(SQLFunction.SUM, operands(duration), new AliasItem("total")), aggregate(SQLFunction.MAX,
                attribute(PLAN, "title")), aggregate(SQLFunction.MIN, duration), aggregate(SQLFunction.AVG, duration)), true, null, null, null);
        assertEquals("select distinct  sum (observation.duration)  as total,  max (executionPlan.plan_title) ,  min (observation.duration) ,"
                + "  avg (observation.duration)  from Observation as observation inner join observation.executionPlan as executionPlan", translate(queryBean));

        // Count is refused with UnsupportedOperationException, while the other aggregates above
        // pass.
        assertFailure(UnsupportedOperationException.class, new QueryBuilder(), query(select(aggregate(SQLFunction.COUNT, duration)), null));
        // An aggregate with two operands is refused with IllegalArgumentException, a different
        // cause from count.
        assertFailure(IllegalArgumentException.class, new QueryBuilder(), query(select(new FunctionItem(SQLFunction.SUM, operands(duration, duration),
                null)), null));
        // An aggregate over a literal rather than an attribute is refused as unsupported.
        assertFailure(UnsupportedOperationException.class, new QueryBuilder(), query(select(aggregate(SQLFunction.SUM, number("1"))), null));
    }

    /**
     * Order by and group by rules: an alias missing from the select and a non-attribute group by
     * item are refused; the root's order by attribute is not repeated when listed.
     */
    @Test
    public void appliesOrderByAndGroupByRules() {
        List<SelectionItem> selection = select(attribute(OBSERVATION, "observationId"));
        // When the root's order by attribute is already listed, here descending, the builder does
        // not append it again as ascending, unlike translatesGroupByAndOrderBy.
        assertEquals("select observation.observation_oid from Observation as observation order by observation.observation_oid desc ",
                translate(new QueryBean(selection, false, null, null, Arrays.asList(new OrderBy(attribute(OBSERVATION, "observationId"), false)))));
        // Ordering by an alias that no select item defines is refused.
        assertFailure(IllegalArgumentException.class, new QueryBuilder(), new QueryBean(selection, false, null, null, Arrays.asList(new OrderBy(
                new AliasItem("missing"), true))));
        // A group by item that is not an attribute, here the literal 1, is refused.
        assertFailure(IllegalArgumentException.class, new QueryBuilder(), new QueryBean(selection, false, null, operands(number("1")), null));
    }

    /**
     * An inverted condition is wrapped in not (...).
     */
    @Test
    public void negatesInvertedConditions() {
        Like like = new Like(attribute(OBSERVATION, "startTime"), string("2020%"));
        // Setting the inverse flag makes the builder wrap the whole condition in not (...),
        // without changing like to not like.
        like.setInverseOperation(true);
        assertEquals("select observation from Observation as observation where  not  (observation.start_time like '2020%') ", translate(query(
                select(OBSERVATION), like)));
    }

    /**
     * Translates a query bean with the caller's function translator.
     * 
     * @param inputQueryBean
     *            Query bean.
     * @return String HQL statement.
     */
    private static String translate(QueryBean inputQueryBean) {
        // A new builder per call keeps processed attributes from leaking between assertions.
        return new QueryBuilder(FUNCTION_TRANSLATOR).translateQueryToHqlQueryString(inputQueryBean);
    }

    /**
     * Asserts a translation fails wrapped, with the given cause.
     * 
     * @param inputCause
     *            Expected cause type.
     * @param inputQueryBuilder
     *            Builder.
     * @param inputQueryBean
     *            Query bean.
     */
    private static void assertFailure(Class<? extends Throwable> inputCause, QueryBuilder inputQueryBuilder, QueryBean inputQueryBean) {
        // The builder wraps every translation failure, so the test first catches the wrapper and
        // then checks its cause.
        RuntimeArchiveNestedException exception = assertThrows(RuntimeArchiveNestedException.class,
                () -> inputQueryBuilder.translateQueryToHqlQueryString(inputQueryBean));
        // Compares classes for equality, so a subclass of the expected cause would fail the
        // assertion.
        assertEquals(inputCause, exception.getCause().getClass());
    }

    /**
     * A plain query: not distinct, with no group by and no order by.
     */
    private static QueryBean query(List<SelectionItem> inputSelectionItems, Condition inputCondition) {
        return new QueryBean(inputSelectionItems, false, inputCondition, null, null);
    }

    /**
     * Arrays.asList gives a fixed-size list; calling select() with no items yields the empty
     * selection that refusesInvalidSelections uses.
     */
    private static List<SelectionItem> select(SelectionItem... inputItems) {
        return Arrays.asList(inputItems);
    }

    private static List<ScalarItem> operands(ScalarItem... inputItems) {
        return Arrays.asList(inputItems);
    }

    /**
     * Wraps an attribute named on the entity; the name must be one the mapping knows for the
     * expected columns to resolve.
     */
    private static AttributeItem attribute(EntityItem inputEntity, String inputName) {
        return new AttributeItem(new Attribute(inputEntity, inputName));
    }

    /**
     * A single-operand function with no alias, the form most aggregate assertions use.
     */
    private static FunctionItem aggregate(IFunction inputFunction, ScalarItem inputOperand) {
        return new FunctionItem(inputFunction, operands(inputOperand), null);
    }

    /**
     * A string literal, rendered single-quoted with inner quotes doubled.
     */
    private static LiteralItem string(String inputValue) {
        return new LiteralItem(LiteralType.STRING, inputValue);
    }

    /**
     * A number literal, rendered unquoted, such as observation.duration = 1.
     */
    private static LiteralItem number(String inputValue) {
        return new LiteralItem(LiteralType.NUMBER, inputValue);
    }

    private static Set<String> completeNames(Set<Attribute> inputAttributes) {
        // Collects complete names such as Observation.duration into a TreeSet so that equality
        // ignores iteration order.
        return inputAttributes.stream().map(Attribute::getCompleteName).collect(Collectors.toCollection(TreeSet::new));
    }
}
