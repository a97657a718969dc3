/*
 * Builds, once per process through an eagerly created singleton, an in-memory model of the XML
 * mapping between UML classes, database tables, persistent classes and columns. It also builds a
 * weighted class graph that is used to find join paths. The constructor must run its steps in
 * order: parseXmlFile loads the DOM, parseDocument turns each table element into an
 * XmlTableMapping and a graph vertex while getXmlTableMapping adds join and inheritance edges, and
 * resolveInheritance copies ancestor columns into subclasses. After that, the lookup methods read
 * mappingHash, and getShortestPathBetweenTwoEntities consults the DijkstraCache before the graph
 * and strips inheritance edges from the result.
 */
package esac.archive.absi.modules.dl.querybuilder.xml;

import esac.archive.absi.modules.dl.querybuilder.dijkstra.Dijkstra;
import esac.archive.absi.modules.dl.querybuilder.dijkstra.DijkstraCache;
import esac.archive.absi.modules.dl.querybuilder.util.ConfigProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is responsible for holding all the necessary UML to Database mapping information in memory.
 * 
 */
public class MappingLoader {

    /** Logger. */
    private static Log log = LogFactory.getLog(MappingLoader.class);

    /** Constant for the inheritance-edge name in the down-to-up graph. */
    public static final String INHERITANCE_DOWN_UP_EDGE_NAME = "inheritsFrom";
    /** Constant for the inheritance-edge name in the up-to-down graph. */
    public static final String INHERITANCE_UP_DOWN_EDGE_NAME = "isSuperclassOf";
    /** Constant for the inheritance-edge weight. */
    public static final float DEFAULT_INHERITANCE_JOIN_WEIGHT = 0;
    /** XML Document reference. */
    private Document dom;
    /** Mapping for the original entities entered by the user. */
    private Map<String, XmlTableMapping> mappingHash;
    /** Graph for the Dijkstra algorithm. */
    private Dijkstra dijkstra;
    /** Cache system for the Dijkstra algorithm results. */
    private DijkstraCache dijkstraCache;
    /** Singleton Pattern. */
    private static final MappingLoader INSTANCE = new MappingLoader();

    /**
     * Returns instance of the singleton.
     * 
     * @return MappingLoader instance.
     */
    public static MappingLoader getInstance() {
        // INSTANCE is created during class initialization, so the first call here triggers the
        // full XML load and graph build. The constructor is public, so any other instance created
        // with new parses the file again and builds its own separate graph and cache.
        return INSTANCE;
    }

    /**
     * This is a singleton.
     */
    public MappingLoader() {
        // The map, graph and cache must exist before parsing starts, because parseDocument and
        // getXmlTableMapping write vertices, edges and mappings into them.
        this.mappingHash = new HashMap<String, XmlTableMapping>();
        this.dijkstra = new Dijkstra();
        this.dijkstraCache = new DijkstraCache();
        // The order is required: parseDocument reads the dom assigned here, and resolveInheritance
        // needs every table already in mappingHash so that parents can be looked up by name.
        parseXmlFile();
        parseDocument();
        resolveInheritance();

        // Print Edges
        this.dijkstra.printDijkstraDetails();
    }

    /**
     * Parses the xml mapping file and stores the resulting Document object.
     */
    private void parseXmlFile() {
        log.debug("Into MappingLoader.parseXmlFile()");

        // Get Document Builder
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // External general and parameter entities, external DTD loading, XInclude and entity
        // expansion are all switched off, so the parser reads only the mapping stream itself.
        try {
            // Do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setXIncludeAware(false);
            dbf.setExpandEntityReferences(false);

            // Parse using builder to get DOM representation of the XML file
            InputStream xmlFile = loadInputStream();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // dom is assigned only when parsing succeeds. Any caught failure is logged and thrown
            // again with its cause, so the constructor stops before parseDocument.
            dom = db.parse(xmlFile);
        } catch (ParserConfigurationException pce) {
            log.error("ParserConfigurationException while parsing xml file", pce);
            throw new IllegalStateException("ParserConfigurationException while parsing xml file", pce);
        } catch (SAXException se) {
            log.error("SAXException while parsing xml file", se);
            throw new IllegalStateException("SAXException while parsing xml file", se);
        } catch (IOException ioe) {
            log.error("IOException while parsing xml file", ioe);
            throw new IllegalStateException("IOException while parsing xml file", ioe);
        } catch (Exception e) {
            // This catch-all also takes unchecked exceptions from parsing, which, like the checked
            // ones above, are logged and thrown again.
            log.error("Exception while parsing xml file", e);
            throw new IllegalStateException("Exception while parsing xml file", e);
        }
    }

    /**
     * Load the XML mapping input stream.
     * 
     * @return InputStream to read the XML mapping.
     */
    private InputStream loadInputStream() {

        // Try load xml file from the classpath
        InputStream xmlFile = loadExternalInputStream();
        // A missing resource ends the JVM with status 1, so parsing never starts on a null stream.
        if (xmlFile == null) {
            log.warn("=========================================================================================================================================================");
            log.warn("QUERY BUILDER: Xml Mapping file [" + ConfigProperties.getProperty("mappingFile.name") + "] not found at classpath...");
            log.warn("Application will shutdown, please check documentation and provide target xml file");
            log.warn("=========================================================================================================================================================");
            // Shutdown
            System.exit(1);
        }

        return xmlFile;
    }

    /**
     * Loads the XML mapping input stream from the classpath.
     * 
     * @return InputStream to read the XML mapping, or null if it could not be loaded.
     */
    private InputStream loadExternalInputStream() {
        try {
            // Looks up the resource named by the mappingFile.name property through the thread's
            // context class loader. getResourceAsStream returns null when nothing is found. Any
            // Throwable, such as an ExceptionInInitializerError from ConfigProperties, is also
            // turned into null, so loadInputStream handles both cases alike.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            InputStream xmlFile = loader.getResourceAsStream(ConfigProperties.getProperty("mappingFile.name"));
            return xmlFile;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Parses the input XML file and obtains a Map with the obtained mappings.
     */
    private void parseDocument() {
        log.debug("Into MappingLoader.parseDocument()");

        // Get the root element
        log.debug("Extracting root element...");
        // parseXmlFile has set dom, or has thrown.
        Element docEle = dom.getDocumentElement();

        // Get Nodes
        log.debug("Extracting nodes from root element...");
        // getElementsByTagName finds table elements at any depth under the root, in document
        // order.
        NodeList nl = docEle.getElementsByTagName("table");
        if (nl != null && nl.getLength() > 0) {
            for (int i = 0; i < nl.getLength(); i++) {
                // Get table element
                log.debug("Extracting single table element...");
                Element tableXml = (Element) nl.item(i);

                // Get table mapping
                XmlTableMapping e = getXmlTableMapping(tableXml);
                // A later table with the same umlClass replaces the earlier entry.
                mappingHash.put(e.getUmlClassName(), e);

                // Add the DB Table (uml class name) as a vertex!
                String vertexName = e.getUmlClassName();
                log.debug("Adding vertex to Dijkstra algorithm: [" + vertexName + "]");
                // The vertex is added only after getXmlTableMapping has already added this class's
                // join and inheritance edges. Vertices for tables that appear later in the file do
                // not exist yet at that point.
                this.dijkstra.addVertex(vertexName);
            }
        }
        log.debug("End of MappingLoader.parseDocument()");
    }

    /**
     * Parses the input XML table file and obtains into a XmlTableMapping.
     * 
     * @param tableElement
     *            XML table element.
     * @return XmlTableMapping for the XML table element.
     */
    private XmlTableMapping getXmlTableMapping(Element tableElement) {
        log.debug("Into MappingLoader.getXmlTableMapping()");
        try {

            // DOM getAttribute returns an empty string for an absent attribute, so a missing
            // umlClass, tableName or persistentClass yields "" rather than null.
            String umlClass = tableElement.getAttribute("umlClass");
            String tableName = tableElement.getAttribute("tableName");
            String persistentClass = tableElement.getAttribute("persistentClass");
            String parentUmlClass = null;
            // Autoboxes DEFAULT_INHERITANCE_JOIN_WEIGHT, so inheritance edges weigh 0 unless the
            // table element overrides it.
            Float inheritanceJoinWeight = DEFAULT_INHERITANCE_JOIN_WEIGHT;

            // hasAttribute keeps parentUmlClass null when the attribute is absent. Without this
            // check, getAttribute would return "" instead.
            if (tableElement.hasAttribute("parentUmlClass")) {
                parentUmlClass = tableElement.getAttribute("parentUmlClass");
            }
            if (tableElement.hasAttribute("inheritanceWeight")) {
                String weight = tableElement.getAttribute("inheritanceWeight");
                // A value such as "2.5" gives an edge weight of 2.5. A non-numeric value throws
                // NumberFormatException, which the outer catch throws again with the table named.
                inheritanceJoinWeight = new Float(weight);
            }

            log.debug("Extracting table elements...");
            // Prepare the list where the information will be loaded
            HashMap<String, XmlColumnMapping> columnHash = new HashMap<String, XmlColumnMapping>();

            // The search covers all descendants, so column elements nested anywhere inside this
            // table element are collected.
            NodeList columnList = tableElement.getElementsByTagName("column");
            if (columnList != null && columnList.getLength() > 0) {
                for (int i = 0; i < columnList.getLength(); i++) {
                    // Get column element
                    Element columnXml = (Element) columnList.item(i);
                    // Get column mapping
                    XmlColumnMapping e = getXmlColumnMapping(columnXml);
                    // Entries are keyed by UML attribute name, so a repeated umlAttribute keeps
                    // the last column seen.
                    columnHash.put(e.getUmlAttributeName(), e);
                }
            }

            // Each join element becomes a graph edge that starts at this table's umlClass. No
            // mapping object is kept for it.
            NodeList joinsList = tableElement.getElementsByTagName("join");
            if (joinsList != null && joinsList.getLength() > 0) {
                for (int i = 0; i < joinsList.getLength(); i++) {
                    // Get join element
                    Element joinXml = (Element) joinsList.item(i);
                    // Load join mapping
                    getXmlJoinMapping(joinXml, umlClass);
                }
            }

            if (parentUmlClass != null) {
                log.debug("Adding inheritance edge to Dijkstra algorithm (both directions)...");
                // Inheritance becomes two directed edges with the same weight: child to parent
                // named inheritsFrom, and parent to child named isSuperclassOf. Paths can
                // therefore cross the hierarchy in either direction, and applyInheritanceInPath
                // can later recognise and drop these edges by name.
                this.dijkstra.addEdge(umlClass, parentUmlClass, inheritanceJoinWeight, INHERITANCE_DOWN_UP_EDGE_NAME);
                this.dijkstra.addEdge(parentUmlClass, umlClass, inheritanceJoinWeight, INHERITANCE_UP_DOWN_EDGE_NAME);
            }

            // At this point columnHash holds only this table's own columns. Inherited columns are
            // merged in later by resolveInheritance.
            XmlTableMapping xmlTableMapping = new XmlTableMapping(umlClass, tableName, persistentClass, parentUmlClass, columnHash);
            log.debug("Extracted xmlTableMapping[" + xmlTableMapping.toString() + "]");

            return xmlTableMapping;
        } catch (Throwable t) {
            log.error(t);
            throw new IllegalArgumentException("Error while loading the mapping of table [" + tableElement.getAttribute("umlClass") + "]", t);
        }
    }

    /**
     * Parses the input XML column file and obtains a XmlColumnMapping for the XML column element.
     * 
     * @param columnElement
     *            XML column element.
     * @return XmlColumnMapping for the XML column element.
     */
    private XmlColumnMapping getXmlColumnMapping(Element columnElement) {
        log.debug("Into MappingLoader.getXmlColumnMapping()");

        // for each <column> element get attribute & column name
        String umlAttribute = columnElement.getAttribute("umlAttribute");
        String columnName = columnElement.getAttribute("columnName");

        // create a new XmlColumnMapping object
        XmlColumnMapping xmlColumnMapping = new XmlColumnMapping(umlAttribute, columnName);
        return xmlColumnMapping;
    }

    /**
     * Loads the XML file join information into the <code>Dijkstra</code> instance.
     * 
     * @param joinElement
     *            XML join element.
     * @param className
     *            Name of the UML class the join starts from.
     */
    private void getXmlJoinMapping(Element joinElement, String className) {
        log.debug("Into MappingLoader.getXmlJoinMapping()");

        // for each <join> element add the edge
        String columnName = joinElement.getAttribute("columnName");
        String destinationTable = joinElement.getAttribute("destinationClass");
        String weight = joinElement.getAttribute("weight");
        // An absent weight attribute gives "", and Float.parseFloat("") throws
        // NumberFormatException. getXmlTableMapping catches it and throws it again with the
        // table named, which stops the constructor.
        float weightNumber = Float.parseFloat(weight);

        // The join's columnName becomes the edge name, and edge names are what the shortest-path
        // search returns.
        log.debug("Adding edge to Dijkstra algorithm...");
        // Add edge to the Dijkstra algorithm
        this.dijkstra.addEdge(className, destinationTable, weightNumber, columnName);
    }

    /**
     * Method that finds the shortest path between the given two <code>EntityItems</code>.
     * 
     * @param startUmlEntity
     *            Name of the starting <code>EntityItem</code> to find the shortest path.
     * @param endUmlEntity
     *            Name of the ending <code>EntityItem</code> to find the shortest path.
     * @return <code>List</code> of joins (as a String) that describes the shortest path between the two given <code>EntityItems</code>.
     */
    public final synchronized List<String> getShortestPathBetweenTwoEntities(String startUmlEntity, String endUmlEntity) {
        // Synchronized because the cache is read and then written, and the graph and cache are
        // shared by every caller of the singleton.
        log.debug("Into MappingLoader.getShortestPathBetweenTwoEntities()");

        List<String> path = null;
        try {
            // First, verify if search is cached
            path = this.dijkstraCache.getFromDijkstraCache(startUmlEntity, endUmlEntity);
            // On a cache miss the graph is searched, and the raw path, which still contains
            // inheritance edge names, is stored in the cache.
            if (path == null) {
                // Else, we ask Dijkstra
                path = this.dijkstra.getShortestEdgesPathArray(startUmlEntity, endUmlEntity);
                // Add it to the cache
                this.dijkstraCache.addToDijkstraCache(startUmlEntity, endUmlEntity, path);
            }
            // applyInheritanceInPath removes items from the list it receives instead of copying
            // it.
            return applyInheritanceInPath(path);
        } catch (Exception e) {
            // Every exception, including those from the cache or the graph search, is rethrown as
            // IllegalArgumentException naming both entities, with the original as its cause.
            throw new IllegalArgumentException("Error while looking for path between [" + startUmlEntity + "] and [" + endUmlEntity + "]", e);
        }
    }

    /**
     * Method that applies the inheritance in the given path.
     * 
     * @param path
     *            List (path) of joins (Strings) to check.
     * @return List (path) of joins (Strings) with the inheritance applied.
     */
    private List<String> applyInheritanceInPath(List<String> path) {
        log.debug("Into MappingLoader.applyInheritanceInPath()");

        // A null path is passed through unchanged, and so is an empty one.
        if (path == null) {
            return null;
        }
        if (path.size() == 0) {
            return path;
        }

        // To apply the inheritance in the path, we only need to remove the
        // "inheritsFrom" and "isSuperclassOf" joins
        // We move the list backwards to use the "remove" method
        for (int i = path.size() - 1; i >= 0; i--) {
            // Get each join
            String join = path.get(i);
            // The loop walks from the end, so a removal shifts only elements already visited and
            // no index is skipped. For example, ["fk_a", "inheritsFrom", "fk_b", "isSuperclassOf"]
            // becomes ["fk_a", "fk_b"].
            if (join.equals(MappingLoader.INHERITANCE_DOWN_UP_EDGE_NAME)) {
                // If it was an inheritance join, remove it from the list
                path.remove(i);
                log.debug("Removing [" + join + "] from join list...");
            } else if (join.equals(MappingLoader.INHERITANCE_UP_DOWN_EDGE_NAME)) {
                // If it was an inheritance join, remove it from the list
                path.remove(i);
                log.debug("Removing [" + join + "] from join list...");
            }
        }
        return path;
    }

    /**
     * Gets the DatabaseTableName associated with a given Uml Class Name.
     * 
     * @return dbTableName String with the database table name.
     * @param umlClassName
     *            String with the uml class name.
     */
    public final String getDbTableNameFromUmlClass(String umlClassName) {
        log.debug("Into MappingLoader.getDbTableNameFromUmlClass(" + umlClassName + ")");
        // An unknown class name makes get return null, and the next line then throws
        // NullPointerException.
        XmlTableMapping xmlTableMapping = mappingHash.get(umlClassName);
        return xmlTableMapping.getDbTableName();
    }

    /**
     * Gets the UmlClassName associated with a given Persistent Class Name.
     * 
     * @return umlClassName String with the uml class name.
     * @param persistentClassName
     *            String with the persistent class name.
     */
    public final String getUmlClassNameFromPersistentClass(String persistentClassName) {
        log.debug("Into MappingLoader.getUmlClassNameFromPersistentClass(" + persistentClassName + ")");
        // Iterate through the different uml class entries, to find which one
        // has the appropriate persitent class
        Set<String> keySet = mappingHash.keySet();
        // A linear scan over all mappings. If several classes share a persistent class, the one
        // HashMap iteration reaches first is returned, and that order is unspecified.
        Iterator<String> iter = keySet.iterator();
        while (iter.hasNext()) {
            String tableName = iter.next();
            XmlTableMapping xmlTableMapping = mappingHash.get(tableName);
            if (xmlTableMapping.getPersistentClassName().equals(persistentClassName)) {
                return xmlTableMapping.getUmlClassName();
            }
        }
        // Reached only when no mapping's persistentClass equals the given name, including when the
        // map is empty.
        throw new IllegalArgumentException("No mapping found for Persistent Class Name [" + persistentClassName + "]");
    }

    /**
     * Gets the PersistentClassName associated with a given Uml Class Name (simple mapping).
     * 
     * @return persistentClassName String with the persistent class name.
     * @param umlClassName
     *            String with the uml class name.
     */
    public final String getPersistentClassNameFromUmlClass(String umlClassName) {
        log.debug("Into MappingLoader.getDbTableNameFromUmlClass(" + umlClassName + ")");
        // Same lookup as getDbTableNameFromUmlClass: an unknown class name leads to
        // NullPointerException on the next line.
        XmlTableMapping xmlTableMapping = mappingHash.get(umlClassName);
        return xmlTableMapping.getPersistentClassName();
    }

    /**
     * Method that returns the Database Column Name, given the Uml Class and Uml Attribute.
     * 
     * @param umlClassName
     *            Name of the Uml Class.
     * @param umlAttribute
     *            Name of the UmlAttribute.
     * @return String with the Database Column Name.
     */
    public final String getDbColumnNameFromUmlAttribute(String umlClassName, String umlAttribute) {
        log.debug("Into MappingLoader.getDbColumnNameFromUmlAttribute(" + umlClassName + "," + umlAttribute + ")");

        XmlTableMapping xmlTableMapping = mappingHash.get(umlClassName);
        // Unlike the table-name lookups, both misses here are reported as IllegalArgumentException
        // naming the missing key.
        if (xmlTableMapping == null) {
            throw new IllegalArgumentException("UmlClassName [" + umlClassName + "] not found!");
        }
        Map<String, XmlColumnMapping> columnMappings = xmlTableMapping.getColumnMappings();

        // After resolveInheritance the column map also holds ancestor columns, so an attribute
        // declared on a superclass is found through the subclass name.
        XmlColumnMapping xmlColumnMapping = columnMappings.get(umlAttribute);
        if (xmlColumnMapping == null) {
            throw new IllegalArgumentException("UmlAttribute [" + umlAttribute + "] not found!");
        }
        return xmlColumnMapping.getDbColumnName();
    }

    /**
     * Method that "resolves" inheritance in the XmlTableMapping of the different Uml Classes.
     */
    private void resolveInheritance() {
        log.debug("Into MappingLoader.resolveInheritance()");
        // Iterate through the different uml class entries, any parentUmlClass
        // defined, will add the parent's column mappings
        Set<String> keySet = mappingHash.keySet();
        Iterator<String> iter = keySet.iterator();
        while (iter.hasNext()) {
            String umlClassName = iter.next();
            XmlTableMapping xmlTableMapping = mappingHash.get(umlClassName);
            // Putting an existing key back at the end of this block does not structurally change
            // the map, so the key-set iterator stays valid.
            if (xmlTableMapping.getParentUmlClass() != null) {
                log.debug("Found inheritance in [" + umlClassName + "]...");

                // Get parent mapping
                XmlTableMapping parentMapping = mappingHash.get(xmlTableMapping.getParentUmlClass());
                // If the parent name has no mapping, parentMapping is null and this line throws
                // NullPointerException out of the constructor.
                log.debug("Adding [" + parentMapping.getUmlClassName() + "] attributes to [" + umlClassName + "]...");
                // Add parent attributes
                xmlTableMapping.addColumnMappings(parentMapping.getColumnMappings());

                // Now we scan through the heights, just in case there is
                // another ancestor previously resolved
                XmlTableMapping ancestorMapping = parentMapping;
                // Walks the whole chain and copies every ancestor's columns directly, so the
                // result does not depend on the order in which classes are visited. For chain
                // C→B→A, C receives B's and then A's columns. Because putAll overwrites, the
                // farthest ancestor wins for an attribute name repeated along the chain. A cycle
                // of parent names keeps this loop running indefinitely.
                while (ancestorMapping.getParentUmlClass() != null) {
                    // Means that is has more ancestors
                    log.debug("Found higher ancestor inheritance in [" + ancestorMapping.getUmlClassName() + "]...");

                    // Get parent mapping
                    XmlTableMapping ancestorParentMapping = mappingHash.get(ancestorMapping.getParentUmlClass());
                    log.debug("Adding [" + ancestorParentMapping.getUmlClassName() + "] attributes to [" + umlClassName + "]...");
                    // Add parent attributes
                    xmlTableMapping.addColumnMappings(ancestorParentMapping.getColumnMappings());

                    ancestorMapping = ancestorParentMapping;
                }

                // Put the new XmlTableMapping into the HashMap
                mappingHash.put(umlClassName, xmlTableMapping);
            }
        }
        log.debug("End of MappingLoader.resolveInheritance()");
    }

    /**
     * Gets the ParentUmlClassName of the given UmlClassName.
     * 
     * @return String with the ParentUmlClassName whose child is the given UmlClassName.
     * @param umlClassName
     *            String with the ChildUmlClassName to check.
     */
    public final String getParentUmlClass(String umlClassName) {
        // Returns null both for an unknown class name and for a class that has no parent.
        XmlTableMapping xmlTableMapping = mappingHash.get(umlClassName);
        if (xmlTableMapping != null) {
            return xmlTableMapping.getParentUmlClass();
        } else {
            return null;
        }
    }
}
