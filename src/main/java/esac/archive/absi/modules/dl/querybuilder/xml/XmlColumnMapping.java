/*
 * Holds one mutable pairing of a UML attribute name with a database column name, as read from a
 * column element of the XML mapping. MappingLoader creates one per column element, stores it in a
 * table's column map under the attribute name, and returns its column name when translating
 * attribute references.
 */
package esac.archive.absi.modules.dl.querybuilder.xml;

/**
 * This class represents the Column Mapping between UML and the Database as entered XML format.
 * 
 */
public class XmlColumnMapping {

    /** Name of the UML attribute. */
    private String umlAttributeName;
    /** Name of the database table column. */
    private String dbColumnName;

    /**
     * Constructor of the XmlColumnMapping.
     * 
     * @param inputUmlAttributeName
     *            Name of the UML attribute.
     * @param inputDbColumnName
     *            Name of the database table column.
     */
    public XmlColumnMapping(String inputUmlAttributeName, String inputDbColumnName) {
        // Neither value is checked. MappingLoader passes DOM getAttribute results, which are empty
        // strings rather than null when the XML omits them.
        this.umlAttributeName = inputUmlAttributeName;
        this.dbColumnName = inputDbColumnName;
    }

    /**
     * Getter for the Uml Attribute Name.
     * 
     * @return String with the Uml Attribute Name.
     */
    public final String getUmlAttributeName() {
        return umlAttributeName;
    }

    /**
     * Setter for the Uml Attribute Name.
     * 
     * @param inputUmlAttributeName
     *            String with the Uml Attribute Name.
     */
    public final void setUmlAttributeName(String inputUmlAttributeName) {
        // Changing the name does not re-key a column map that already holds this object under the
        // old name, so lookups still use the old key.
        this.umlAttributeName = inputUmlAttributeName;
    }

    /**
     * Getter for the Db Column Name.
     * 
     * @return String with the Db Column Name.
     */
    public final String getDbColumnName() {
        return dbColumnName;
    }

    /**
     * Setter for the Db Column Name.
     * 
     * @param inputDbColumnName
     *            String with the Db Column Name.
     */
    public final void setDbColumnName(String inputDbColumnName) {
        this.dbColumnName = inputDbColumnName;
    }

    /**
     * Return a string representation of the UML to Database Column mapping. (Useful for development debugging purposes)
     * 
     * @return String with the information of the Column Mapping.
     */
    @Override
    public final String toString() {
        StringBuilder outputString = new StringBuilder();
        // Produces one line such as "XmlColumnMapping: umlAttributeName [name] <=>
        // dbColumnName[col_name]". XmlTableMapping.toString appends one of these per column.
        outputString.append(XmlColumnMapping.class.getSimpleName() + ": ");
        outputString.append("umlAttributeName [" + this.umlAttributeName + "]");
        outputString.append(" <=> ");
        outputString.append("dbColumnName[" + this.dbColumnName + "]");
        return outputString.toString();
    }
}
