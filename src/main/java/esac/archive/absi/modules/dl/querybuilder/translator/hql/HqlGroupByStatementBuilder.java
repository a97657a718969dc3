/*
 * Builds the HQL group by clause by turning each attribute item into its database column, resolved
 * against the root entity name fixed at construction. The renderer and the root entity name are
 * set once per instance, so one builder serves one root entity. An item of any other kind aborts
 * the whole build.
 */
package esac.archive.absi.modules.dl.querybuilder.translator.hql;

import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.dl.querybuilder.translator.NameRenderer;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The aim of this class is to translate the group by logical structure 
 * that the Query Bean contains into a {@link String} object containing the 
 * <strong>Group By</strong> statement that will be used in the HQL query.
 *
 */
public class HqlGroupByStatementBuilder
{
    /** Logger instance used for log file outputting. */
    private static Log log = LogFactory.getLog(HqlGroupByStatementBuilder.class);

    /** Name Translator instance with UML-DB dictionary data held at a local level. */
    private NameRenderer nameRenderer;

    /** Root Entity Name. */
    private String rootEntityName;

    /**
     * Constructor of the HQL Group By Statement Builder.
     * @param inputNameRenderer instance of the Name Translator module.
     * @param inputRootEntityName root entity name.
     */
    public HqlGroupByStatementBuilder(final NameRenderer inputNameRenderer, final String inputRootEntityName)
    {

        // Initialise variables from the arguments input.
        nameRenderer = inputNameRenderer;
        rootEntityName = inputRootEntityName;

    } // End of HqlGroupByStatementBuilder();


    /**
     * Creates the GroupBy statement from the input set of ScalarItems.
     * @param groupByList input group by items.
     * @return Returns the HQL query String that can be run to obtain the output result.
     */
    public final String createGroupByStatement(final List<ScalarItem> groupByList)
    {
    
        log.debug("Into HqlGroupByStatementBuilder.createGroupByStatement()");
        
        // Initialisation of output StringBuilder object.
        StringBuilder groupByString = new StringBuilder();
        
        // Group By statement.
        groupByString.append(HqlKeywordDictionary.GROUP_BY);

        // A delimiter will be added before every item but the first one.
        boolean delimiterNeeded = false;

        // Iterates over each attribute item inserted as a Group By element.
        for (ScalarItem attribute : groupByList) {
            // Only attribute items can be rendered here. Any other scalar item kind stops the
            // build with an exception, so a partial clause is never returned.
            if (attribute instanceof AttributeItem) {
                // The flag is false only for the first item. Two items therefore yield the
                // keyword, the first column, a comma delimiter and then the second column.
                if (delimiterNeeded) {
                    groupByString.append(HqlKeywordDictionary.GROUP_BY_DELIMITER);
                }
                // Column naming is left to the renderer, which resolves the attribute against the
                // root entity name given at construction.
                groupByString.append(
                    this.nameRenderer.translateAttributeIntoDbColumn((AttributeItem) attribute,this.rootEntityName));
            } else {
                throw new IllegalArgumentException("HqlGroupByStatementBuilder.createGroupByStatement not supporting ordering by ScalarItems other than AttributeItems ");
            }
            // Set Add Delimiter variable to [true]...
            delimiterNeeded = true;
        } // End of iteration over every attribute in the Group By object.
       
        // An empty list still returns the bare group by keyword with no columns. A null list fails
        // at the loop with a NullPointerException.
        return groupByString.toString();
    }

}
