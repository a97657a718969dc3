/*
 * Tests of the scalar operand text through the deprecated ScalarItemTranslator: attributes
 * as alias-qualified columns, literals by type, and the items it refuses.
 */
package esac.archive.absi.modules.dl.querybuilder.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.SQLFunction;

import java.util.Collections;

import org.junit.Test;

/**
 * Tests of ScalarItemTranslator.
 */
@SuppressWarnings("deprecation")
public class ScalarItemTranslatorTest {

    /**
     * Observation is passed to the translator as the root class name, so its attributes render
     * under the root's own alias.
     */
    private static final EntityItem OBSERVATION = new EntityItem("Observation", "observationId", "observationId", "duration");
    /**
     * Plan is not the root, so the expected text names it through the join leading to it from
     * Observation.
     */
    private static final EntityItem PLAN = new EntityItem("Plan", "planId", "planId", "title");

    /**
     * Attributes of the root and of a joined entity, and string, date and number literals.
     */
    @Test
    public void rendersOperands() {
        // A fresh NameRenderer per test keeps any alias state from one test out of the other.
        ScalarItemTranslator translator = new ScalarItemTranslator(new NameRenderer(), "Observation");
        assertEquals("observation.duration", translator.translateScalarItemToObject(new AttributeItem(new Attribute(OBSERVATION, "duration"))));
        // A joined entity's attribute is qualified by the join name, executionPlan, and its column
        // is the mapped plan_title rather than the UML attribute name.
        assertEquals("executionPlan.plan_title", translator.translateScalarItemToObject(new AttributeItem(new Attribute(PLAN, "title"))));
        // The single quote inside the value is doubled, "Barnard's" becoming 'Barnard''s', so the
        // literal cannot end early.
        assertEquals("'Barnard''s star'", translator.translateScalarItemToObject(new LiteralItem(LiteralType.STRING, "Barnard's star")));
        // Dates are quoted like strings.
        assertEquals("'2020-01-01'", translator.translateScalarItemToObject(new LiteralItem(LiteralType.DATE, "2020-01-01")));
        // Numbers go out bare, without quotes.
        assertEquals("42", translator.translateScalarItemToObject(new LiteralItem(LiteralType.NUMBER, "42")));
        // A null item yields null rather than an exception.
        assertNull(translator.translateScalarItemToObject(null));
    }

    /**
     * Function items and any other item are refused.
     */
    @Test
    public void refusesFunctionsAndUnknownItems() {
        ScalarItemTranslator translator = new ScalarItemTranslator(new NameRenderer(), "Observation");
        assertThrows(UnsupportedOperationException.class, () -> translator.translateScalarItemToObject(new FunctionItem(SQLFunction.MAX, Collections
                .emptyList(), null)));
        // An alias item is not a scalar operand, so it fails as a bad argument rather than as an
        // unsupported one.
        assertThrows(IllegalArgumentException.class, () -> translator.translateScalarItemToObject(new AliasItem("total")));
    }
}
