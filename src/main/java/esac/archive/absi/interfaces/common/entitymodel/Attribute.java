/*
 * One attribute of a UML class, named by its entity and its own name. Two attributes are equal
 * when their complete names (entity name, a dot, attribute name) are, so the sets of used
 * attributes that the translators collect keep one copy of each attribute whatever object stands
 * for it.
 */
package esac.archive.absi.interfaces.common.entitymodel;

/**
 * Attribute of an entity (UML class).
 */
public class Attribute {

    /** Entity the attribute belongs to. */
    private IEntity entity;
    /** Name of the attribute inside its entity. */
    private String attributeName;

    /**
     * Constructor.
     * 
     * @param inputEntity
     *            Entity the attribute belongs to.
     * @param inputAttributeName
     *            Name of the attribute inside its entity.
     */
    public Attribute(IEntity inputEntity, String inputAttributeName) {
        this.entity = inputEntity;
        this.attributeName = inputAttributeName;
    }

    /**
     * Getter for the entity.
     * 
     * @return IEntity the attribute belongs to.
     */
    public final IEntity getEntity() {
        return entity;
    }

    /**
     * Getter for the attribute name.
     * 
     * @return String with the attribute name.
     */
    public final String getAttributeName() {
        return attributeName;
    }

    /**
     * Getter for the complete name.
     * 
     * @return String with the entity name, a dot and the attribute name.
     */
    public final String getCompleteName() {
        return entity.getEntityName() + "." + attributeName;
    }

    /**
     * Attributes are equal when their complete names are.
     * 
     * @param inputObject
     *            Object to compare to.
     * @return true if inputObject is an Attribute with the same complete name.
     */
    @Override
    public final boolean equals(Object inputObject) {
        return (inputObject instanceof Attribute) && getCompleteName().equals(((Attribute) inputObject).getCompleteName());
    }

    /**
     * Hash code of the complete name.
     * 
     * @return int hash code.
     */
    @Override
    public final int hashCode() {
        return getCompleteName().hashCode();
    }

    /**
     * String representation: the complete name.
     * 
     * @return String with the complete name.
     */
    @Override
    public String toString() {
        return getCompleteName();
    }
}
