/*
 * Loads one properties resource from the classpath once, when the class is first initialized, and
 * answers all later lookups from the shared static Properties. Because the load runs in the static
 * initializer, the first caller of getProperty (for example the mapping loader) triggers it, and a
 * failed read stops the process.
 */
package esac.archive.absi.modules.dl.querybuilder.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Loads the configuration properties from the QueryBuilder.properties file into a static Properties object so that all of them could be accessed
 * through <code>ConfigProperties.getProperty()</code>.
 * 
 */
public class ConfigProperties {

    /** Logger instance. */
    private static final Log LOG = LogFactory.getLog(ConfigProperties.class);
    /** Loaded properties. */
    private static final Properties properties = new Properties();
    /** Location of the expected configuration properties. */
    private static final String PROPERTIES_FILE = "esac/archive/absi/modules/dl/querybuilder/QueryBuilder.properties";

    /*
     * Static initializer used to load the configuration properties.
     */
    static {
        // The thread's context class loader is used, so the resource is found through whichever
        // loader is current on the thread that first initializes this class.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = loader.getResourceAsStream(PROPERTIES_FILE)) {
            LOG.info("Loading properties file '" + PROPERTIES_FILE + "'");
            // If the resource is absent, in is null, and Properties.load then throws
            // NullPointerException. This catch does not cover that exception, so class
            // initialization fails with ExceptionInInitializerError rather than reaching the exit
            // below.
            properties.load(in);
        } catch (IOException e) {
            LOG.error("Error loading properties file '" + PROPERTIES_FILE + "'", e);
            // A read error stops the whole JVM with status -1, so no caller ever sees a
            // half-loaded configuration.
            System.exit(-1);
        }
        LOG.info("Properties loaded: " + properties);
    }

    /**
     * Get the property based on the property key.
     * 
     * @param inputProperty
     *            the key property to lookup.
     * @return the property value (if it exists).
     */
    public static String getProperty(String inputProperty) {
        // Returns null for a key that is not present in the loaded file.
        return properties.getProperty(inputProperty);
    }

}
