/*
 * A whole entity used as a selection item or as the entity of a geometrical condition. It holds
 * the entity's name, its attributes and the attribute its rows are ordered by by default, all
 * built from names at construction.
 */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity used as a query item.
 */
public class EntityItem implements SelectionItem, IEntity {

    /** UML class name of the entity. */
    private String entityName;
    /** Attributes of the entity. */
    private List<Attribute> attributes = new ArrayList<Attribute>();
    /** Default order by attribute of the entity. */
    private Attribute orderByAttribute;

    /**
     * Constructor.
     * 
     * @param inputEntityName
     *            UML class name of the entity.
     * @param inputOrderByAttributeName
     *            Name of the attribute the entity's rows are ordered by by default.
     * @param inputAttributeNames
     *            Names of the entity's attributes.
     */
    public EntityItem(String inputEntityName, String inputOrderByAttributeName, String... inputAttributeNames) {
        this.entityName = inputEntityName;
        this.orderByAttribute = new Attribute(this, inputOrderByAttributeName);
        for (String attributeName : inputAttributeNames) {
            this.attributes.add(new Attribute(this, attributeName));
        }
    }

    @Override
    public final String getEntityName() {
        return entityName;
    }

    @Override
    public final List<Attribute> getAttributes() {
        return attributes;
    }

    @Override
    public final Attribute getOrderByAttribute() {
        return orderByAttribute;
    }

    /**
     * String representation: the entity name.
     * 
     * @return String with the entity name.
     */
    @Override
    public String toString() {
        return entityName;
    }
}
