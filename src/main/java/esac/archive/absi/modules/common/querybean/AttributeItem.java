/*
 * An attribute of an entity used as a scalar item of a query. It is the attribute itself, so it
 * equals any Attribute of the same complete name.
 */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/**
 * Attribute used as a query item.
 */
public class AttributeItem extends Attribute implements ScalarItem {

    /**
     * Constructor.
     * 
     * @param inputAttribute
     *            Attribute used as the item.
     */
    public AttributeItem(Attribute inputAttribute) {
        super(inputAttribute.getEntity(), inputAttribute.getAttributeName());
    }
}
