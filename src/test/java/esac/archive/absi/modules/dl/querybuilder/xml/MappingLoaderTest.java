/*
 * Tests of the mapping look-ups: MappingLoader.getInstance() over the shipped mapping, then
 * the error paths of its look-ups.
 */
package esac.archive.absi.modules.dl.querybuilder.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Tests of MappingLoader.
 */
public class MappingLoaderTest {

    /** The loader as callers get it. */
    private final MappingLoader loader = MappingLoader.getInstance();

    /**
     * Table, persistent class, inherited column, parent, UML class and shortest join paths.
     */
    @Test
    public void looksUpTheMapping() {
        assertEquals("observation", loader.getDbTableNameFromUmlClass("Observation"));
        assertEquals("esac.archive.model.Plan", loader.getPersistentClassNameFromUmlClass("Plan"));
        assertEquals("target_name", loader.getDbColumnNameFromUmlAttribute("SolarSystemTarget", "name"));
        assertEquals("ephemeris_file", loader.getDbColumnNameFromUmlAttribute("SolarSystemTarget", "ephemeris"));
        assertEquals("Target", loader.getParentUmlClass("SolarSystemTarget"));
        assertEquals("Proposal", loader.getUmlClassNameFromPersistentClass("esac.archive.model.Proposal"));

        // Two steps of weight 1 beat the direct join of weight 3.
        List<String> path = loader.getShortestPathBetweenTwoEntities("Observation", "Proposal");
        assertEquals(Arrays.asList("executionPlan", "proposal"), path);
        assertSame(path, loader.getShortestPathBetweenTwoEntities("Observation", "Proposal"));
        // The inheritance edge Target to SolarSystemTarget is crossed but not named.
        assertEquals(Arrays.asList("target"), loader.getShortestPathBetweenTwoEntities("Observation", "SolarSystemTarget"));
    }

    /**
     * Unknown attribute, class or persistent class, and a class no join reaches.
     */
    @Test
    public void reportsWhatTheMappingLacks() {
        assertThrows(IllegalArgumentException.class, () -> loader.getDbColumnNameFromUmlAttribute("Observation", "unknown"));
        assertThrows(IllegalArgumentException.class, () -> loader.getDbColumnNameFromUmlAttribute("Unknown", "name"));
        assertThrows(IllegalArgumentException.class, () -> loader.getUmlClassNameFromPersistentClass("esac.archive.model.Unknown"));
        assertTrue(loader.getShortestPathBetweenTwoEntities("Observation", "Calibration").isEmpty());
        // Edges are directed: nothing leads from Proposal back to Observation.
        assertTrue(loader.getShortestPathBetweenTwoEntities("Proposal", "Observation").isEmpty());
        assertEquals(null, loader.getParentUmlClass("Observation"));
    }
}
