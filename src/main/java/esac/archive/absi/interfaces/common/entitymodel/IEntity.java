/*
 * A UML class of the archive's entity model as the translators see it: its name, its attributes
 * and the attribute its rows are ordered by by default. The query builder maps the name to a
 * table, a persistent class and join paths through the XML mapping.
 */
package esac.archive.absi.interfaces.common.entitymodel;

import java.util.List;

/**
 * Entity (UML class) of the archive's data model.
 */
public interface IEntity {

    /**
     * Getter for the entity name.
     * 
     * @return String with the UML class name of the entity.
     */
    String getEntityName();

    /**
     * Getter for the attributes of the entity.
     * 
     * @return List with every Attribute of the entity.
     */
    List<Attribute> getAttributes();

    /**
     * Getter for the default order by attribute of the entity.
     * 
     * @return Attribute used to order the entity's rows by default.
     */
    Attribute getOrderByAttribute();
}
