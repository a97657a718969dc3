/*
 * A named function of one entity, such as a distance or a containment test on its position. The
 * query builder joins the entity into the statement and leaves the function's text to the
 * IQLFunctionTranslator the caller hands in.
 */
package esac.archive.absi.interfaces.common.entitymodel;

/**
 * Function defined on an entity.
 */
public class EntityFunction implements IFunction {

    /** Name of the function. */
    private String name;
    /** Entity the function is defined on. */
    private IEntity entity;

    /**
     * Constructor.
     * 
     * @param inputName
     *            Name of the function.
     * @param inputEntity
     *            Entity the function is defined on.
     */
    public EntityFunction(String inputName, IEntity inputEntity) {
        this.name = inputName;
        this.entity = inputEntity;
    }

    /**
     * Getter for the entity.
     * 
     * @return IEntity the function is defined on.
     */
    public final IEntity getEntity() {
        return entity;
    }

    /**
     * String representation: the function name.
     * 
     * @return String with the function name.
     */
    @Override
    public String toString() {
        return name;
    }
}
