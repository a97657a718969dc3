/*
 * Turns one scalar operand into the text placed in an HQL condition. Attributes become
 * alias-qualified columns through the shared NameRenderer, which also records the joins they need.
 * Literals become quoted or bare values depending on their type.
 */
package esac.archive.absi.modules.dl.querybuilder.translator;

import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.ScalarItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Deprecated
public class ScalarItemTranslator 
{
    private static Log log = LogFactory.getLog(ScalarItemTranslator.class);

    private NameRenderer nameRenderer;
    private String rootEntityName;

    public ScalarItemTranslator(NameRenderer inputNameRenderer, String inputRootEntityName)
    {
        this.nameRenderer = inputNameRenderer;
        this.rootEntityName = inputRootEntityName;
    }

    public final Object translateScalarItemToObject(ScalarItem scalarItem)
    {
        log.debug("Into ScalarItemTranslator.translateScalarItemToString(" + scalarItem + ")");

        Object returnObject;

        // A null item yields null rather than an error.
        if (scalarItem == null)
        {
            returnObject = null;
        }
        // AttributeItem
        else if (scalarItem instanceof AttributeItem)
        {
            log.debug("ScalarItem is an AttributeItem...");
            AttributeItem attributeItem = (AttributeItem) scalarItem;

            // Translate into column name
            returnObject = this.nameRenderer.translateAttributeIntoDbColumn(attributeItem, rootEntityName);
        }
        else if (scalarItem instanceof LiteralItem)
        {
            log.debug("ScalarItem is a LiteralItem...");
            LiteralItem literalItem = (LiteralItem) scalarItem;

            // TODO: Work with literal types from QueryBean (no use of HQL) - temporal fix
            if (literalItem.getLiteralType().equals(LiteralType.STRING))
            {
                // Get value as String, escaping single quotes
                String literal = literalItem.getValueAsString();
                // Single quotes are doubled so the value stays one quoted literal: it's becomes
                // 'it''s'.
                returnObject = "'" + (literal == null ? null : literal.replace("'", "''")) + "'";
            }
            else if (literalItem.getLiteralType().equals(LiteralType.DATE))
            {
                String literal = literalItem.getValueAsString();
                // Dates take the same path as strings and are emitted as quoted, escaped text.
                returnObject = "'" + (literal == null ? null : literal.replace("'", "''")) + "'";
            }
            else
            {
                // Get value as String
                returnObject = literalItem.getValueAsString();
            }
        }
        // FunctionItem
        else if (scalarItem instanceof FunctionItem)
        {
            log.debug("ScalarItem is a FunctionItem...");
            // Function operands are rejected here with UnsupportedOperationException.
            throw new UnsupportedOperationException("Functionality NOT implemented [Function Item in where clause]");
        }
        else
        {
            // Any other ScalarItem subtype is rejected with IllegalArgumentException.
            throw new IllegalArgumentException("ScalarItem not found! [" + scalarItem + "]");
        }

        log.debug("End of ScalarItemTranslator.translateScalarItemToString(" + returnObject + ")");
        return returnObject;
    }

}
