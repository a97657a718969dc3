/*
 * Holds what the XML mapping says about one UML class: its table, its persistent class, an
 * optional parent class, and a map from UML attribute name to XmlColumnMapping. MappingLoader
 * builds one per table element holding only that table's own columns, then calls addColumnMappings
 * to merge in ancestor columns, so attribute lookups also cover inherited attributes. The column
 * map is stored and returned by reference, so merges and changes made through getColumnMappings
 * act on the same map the loader queries.
 */
package esac.archive.absi.modules.dl.querybuilder.xml;

import java.util.Iterator;
import java.util.Map;

/**
 * This class represents the Table Mapping between UML and the Database as entered XML format.
 * 
 */
public class XmlTableMapping {

    /** Name of the UML class. */
    private String umlClassName;
    /** Name of the database table. */
    private String dbTableName;
    /** Name of the persistent java class name. */
    private String persistentClassName;
    /** Name of the UML father class name (due to inheritance, can be null). */
    private String parentUmlClass;
    /** Map of UmlAttributeName <> DatabaseColumnName. */
    private Map<String, XmlColumnMapping> columnMappings;

    /**
     * Class constructor.
     * 
     * @param inputUmlClassName
     *            Name of the UML class.
     * @param inputDbTableName
     *            Name of the database table.
     * @param inputPersistentClassName
     *            Name of the persistent java class name.
     * @param inputParentUmlClass
     *            Name of the UML father class name (due to inheritance, can be null).
     * @param inputColumnMappings
     *            Map of UmlAttributeName <> DatabaseColumnName.
     */
    public XmlTableMapping(String inputUmlClassName, String inputDbTableName, String inputPersistentClassName, String inputParentUmlClass,
            Map<String, XmlColumnMapping> inputColumnMappings) {
        this.umlClassName = inputUmlClassName;
        this.dbTableName = inputDbTableName;
        this.persistentClassName = inputPersistentClassName;
        // A blank or whitespace-only parent becomes null. For example, " " trims to "" and yields
        // null, so callers only need a null check to decide whether the class inherits.
        if (inputParentUmlClass != null && !inputParentUmlClass.trim().equals("")) {
            this.parentUmlClass = inputParentUmlClass;
        } else {
            this.parentUmlClass = null;
        }
        // The map is stored as given, not copied, so the caller's map object becomes this
        // mapping's live column map.
        this.columnMappings = inputColumnMappings;
    }

    /**
     * Getter for the Database Table Name.
     * 
     * @return String with the Database Table Name.
     */
    public final String getDbTableName() {
        return dbTableName;
    }

    /**
     * Setter for the Database Table Name
     * 
     * @param inputDbTableName
     *            String with the Database Table Name.
     */
    public final void setDbTableName(String inputDbTableName) {
        this.dbTableName = inputDbTableName;
    }

    /**
     * Getter for the Uml Class Name.
     * 
     * @return String with the UML Class Name.
     */
    public final String getUmlClassName() {
        return umlClassName;
    }

    /**
     * Setter for the Uml Class Name.
     * 
     * @param inputUmlClassName
     *            String with the UML Class Name.
     */
    public final void setUmlClassName(String inputUmlClassName) {
        this.umlClassName = inputUmlClassName;
    }

    /**
     * Getter for the Column Mappings.
     * 
     * @return Map with the Column Mappings between UML and database tables.
     */
    public final Map<String, XmlColumnMapping> getColumnMappings() {
        return columnMappings;
    }

    /**
     * Setter for the Column Mappings.
     * 
     * @param inputColumnMappings
     *            Map with the Column Mappings between UML and database tables.
     */
    public final void setColumnMappings(Map<String, XmlColumnMapping> inputColumnMappings) {
        // Replaces the map reference, so a map obtained earlier through getColumnMappings no
        // longer reflects this mapping.
        this.columnMappings = inputColumnMappings;
    }

    /**
     * Add the column mappings from a parent class (in case there is inheritance)
     * 
     * @param inputColumnMappings
     *            Map with the Column Mappings between UML and database tables.
     */
    public final void addColumnMappings(Map<String, XmlColumnMapping> inputColumnMappings) {
        if (this.columnMappings == null) {
            // With no map yet, the given map object itself is adopted, so later putAll calls on
            // this mapping would also change the map it came from.
            this.columnMappings = inputColumnMappings;
        } else {
            // putAll overwrites equal keys, so an incoming attribute replaces a same-named one
            // already here. For example, {id→ID_C} merged with {id→ID_P, name→NAME} gives
            // {id→ID_P, name→NAME}. A null argument makes putAll throw NullPointerException.
            this.columnMappings.putAll(inputColumnMappings);
        }
    }

    /**
     * Getter for the Persistent Class Name.
     * 
     * @return String with the Persistent Class Name.
     */
    public final String getPersistentClassName() {
        return persistentClassName;
    }

    /**
     * Setter for the Persistent Class Name.
     * 
     * @param inputPersistentClassName
     *            String with the Persistent Class Name.
     */
    public final void setPersistentClassName(String inputPersistentClassName) {
        this.persistentClassName = inputPersistentClassName;
    }

    /**
     * Getter for the Parent Uml Class Name.
     * 
     * @return String with the Parent Uml Class Name.
     */
    public final String getParentUmlClass() {
        return parentUmlClass;
    }

    /**
     * Sets the Parent Uml Class Name.
     * 
     * @param inputParentUmlClass
     *            String with the Parent Uml Class Name.
     */
    public final void setParentUmlClass(String inputParentUmlClass) {
        // Unlike the constructor, this setter stores a blank value as given, so a blank parent set
        // here counts as a real parent in null checks.
        this.parentUmlClass = inputParentUmlClass;
    }

    /**
     * Return a string representation of the UML Mapping, it's column mappings, etc. (Useful for development debugging purposes)
     * 
     * @return String with the information of the Uml Class Mapping (with line breaks).
     */
    @Override
    public final String toString() {
        StringBuilder outputString = new StringBuilder();
        // The output begins and ends with a line break and lists one column per line, so several
        // mappings logged together, as in MappingLoader's debug output, stay separated.
        outputString.append("\n" + XmlTableMapping.class.getSimpleName() + ": ");
        outputString.append("umlClassName [" + this.umlClassName + "]");
        outputString.append(" <=> ");
        outputString.append("dbTableName[" + this.dbTableName + "]");
        outputString.append(" <=> ");
        outputString.append("persistentClassName[" + this.persistentClassName + "]");
        if (this.parentUmlClass != null) {
            outputString.append(" <=> ");
            outputString.append("parentUmlClass[" + this.parentUmlClass + "]");
        }
        outputString.append("\n");

        // A null or empty column map prints no column lines. Otherwise columns follow the map's
        // iteration order, which for the HashMap built by MappingLoader is unspecified.
        if (this.columnMappings != null && this.columnMappings.size() > 0) {
            Iterator<String> it = this.columnMappings.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                outputString.append(this.columnMappings.get(key));
                outputString.append("\n");
            }
        }
        return outputString.toString();
    }
}
