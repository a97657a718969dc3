/*
 * Assembles the HQL from clause from the state that other translators have left in the shared
 * NameRenderer. It starts with the root entity's class and alias and adds one inner join per entry
 * of the alias hash. Disconnected entities are then appended as extra comma-separated sources.
 * Join lines pass through a TreeSet of JoinTextLineListItem, each built with the dot count of its
 * path, so their final order comes from that type's ordering rather than the hash map's iteration
 * order.
 */
package esac.archive.absi.modules.dl.querybuilder.translator.hql;

import esac.archive.absi.modules.dl.querybuilder.translator.NameRenderer;
import esac.archive.absi.modules.dl.querybuilder.translator.hql.join.JoinTextLineListItem;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates the HQL query from statement based on the information available in the Alias hash and the disconnected Entity hash from the NameRenderer module.
 * Since HQL uses classes rather than tables, the returned values will be using the HQL classes representation.
 * 
 * Example:
 *    from ESTRACK_SERVICE_ESTRACKSERVICE as estrackServiceEstrackService inner join estrackServiceEstrackService.estrackServiceEstrackstations as estrackServiceEstrackStation
 *    in this case, the main class used is estrackServiceEstrackService.ESTRACK_SERVICE_ESTRACKSERVICE using the local alias estrackServiceEstrackService and the column estrackServiceEstrackstations
 *    with the joined entity estrackServiceEstrackStation (using HQL entity class ESTRACK_SERVICE_ESTRACKSTATION)
 *
 */
public class HqlFromStatementBuilder 
{
    private static Log log = LogFactory.getLog(HqlFromStatementBuilder.class);
    
    private String rootEntityName;
    private NameRenderer nameRenderer;

    public HqlFromStatementBuilder(NameRenderer inputNameRenderer, String inputRootEntityName)
    {
        this.rootEntityName = inputRootEntityName;
        this.nameRenderer = inputNameRenderer;
    }

    /**
     * Returns the HQL from statement including the result classes
     */
    public final String createFromStatement()
    {
        log.debug("Into HqlFromStatementBuilder.createFromStatement()");
        
        Map<String, String> aliasHash = nameRenderer.getAliasHash();
        
        StringBuilder fromStatement = new StringBuilder();

        // MAIN ENTITY
        String rootEntityClass = nameRenderer.translateEntityNameIntoDbTableClass(rootEntityName);
        String rootEntityClassAlias = nameRenderer.translateEntityNameIntoDbTableClassAlias(rootEntityName);
        
        // example from ObservationEvent as observationEvent
        fromStatement.append(" from ");
        fromStatement.append(rootEntityClass);
        fromStatement.append(" as ");
        fromStatement.append(rootEntityClassAlias);
        
        // JOINS
        if (aliasHash.size() != 0)
        { 
            // A TreeSet drops any element that compares equal to one already present, so two
            // distinct join lines that compare equal would keep only the first.
            Set<String> keySet = aliasHash.keySet();
            
            // Ordered tree set used to add the join lines in the correct order
            Set<JoinTextLineListItem> joinLinesOrdered = new TreeSet<>(); // Sorting lines using JoinTextLineListItem ordering
            
            // Join lines
            Iterator<String> iter = keySet.iterator();
            while (iter.hasNext())
            {
                StringBuilder fromStatementJoinLine = new StringBuilder();
                fromStatementJoinLine.append(" inner join ");
                
                String path = iter.next(); // <observation.plan, observationPlan>
                String alias = aliasHash.get(path);
                
                log.debug("Adding join [" + path + "] -> [" + alias + "]");
                
                // Changing the path to the alias of the parent element plus the last step to make it work with HQL
                if (path.contains(".")) {
                    // example: if we have a.b.c, we want to put the alias ab as the parent
                    String[] pathSteps = path.split("\\.");
                    // Concatenates all steps but the last into the parent's alias, the same way
                    // NameRenderer built it, then joins the last step from that alias. Example:
                    // path a.b.c with alias abc gives inner join ab.c as abc.
                    StringBuilder modifiedPath = new StringBuilder();
                    // If path A.B.y, then this last element 'y' is joined from the parent alias AB
                    for (int i=0; i < pathSteps.length - 1; i++) {
                        modifiedPath.append(pathSteps[i]); // Build the parent alias
                    }
                    modifiedPath.append(".");
                    modifiedPath.append(pathSteps[pathSteps.length - 1]);
                    fromStatementJoinLine.append(modifiedPath);
                }
                else {
                    // Join directly from the root entity
                    fromStatementJoinLine.append(rootEntityClassAlias);
                    // A one-step path joins straight from the root alias. Example: path plan gives
                    // inner join observationEvent.plan as plan, since a one-step alias equals the
                    // step.
                    fromStatementJoinLine.append(".");
                    fromStatementJoinLine.append(path);
                }

                fromStatementJoinLine.append(" as ");
                fromStatementJoinLine.append(alias);

                // The dot count is the path depth: a.b.c gives 2 and a single step gives 0.
                JoinTextLineListItem joinLine = new JoinTextLineListItem(fromStatementJoinLine.toString(), findNumberOfDelimiters(path));
                log.debug("Adding join line [" + joinLine.toString() + "]");
                joinLinesOrdered.add(joinLine);

            }

            // Add joins to the query output
            for (JoinTextLineListItem joinLine : joinLinesOrdered) {
                fromStatement.append(joinLine.getJoinLine());
            }

        }

        // Disconnected entities (entities without join in the FROM clause)
        Map<String, String> disconnectedEntitiesHash = nameRenderer.getDisconnectedEntitiesHash();
        // Each disconnected entity becomes its own from item with no join condition, so HQL pairs
        // it with every row of the other sources unless the where clause relates them.
        if (disconnectedEntitiesHash.size() != 0)
        {
            if (disconnectedEntitiesHash.size() > 1) {
                log.warn("More than 1 Entity without joins inside this statement. Please review.");
            }

            Set<String> keySet = disconnectedEntitiesHash.keySet();
            
            Iterator<String> iter = keySet.iterator();
            while (iter.hasNext())
            {
                String entityName = iter.next();
                String entityAlias = disconnectedEntitiesHash.get(entityName);

                fromStatement.append(", ");
                fromStatement.append(entityName);
                fromStatement.append(" as ");
                fromStatement.append(entityAlias);

                log.debug("Adding disconnected entity [" + entityName + " as " + entityAlias + "]");
            }
        }

        return fromStatement.toString();
    }

    /**
     * Counts the number of times the character "." is found on the steps.
     * @param input String "ObsSchedulation.plans"
     * @return number of delimiters - Example output: 1
     */
    private int findNumberOfDelimiters(String input) {
        // Each search restarts one character past the previous hit; null or dot-free input gives
        // 0.
        int numberOfDelimiters = 0;
        if (input != null) {
            int indexNumber = input.indexOf(".");
            while (indexNumber != -1) {
                numberOfDelimiters++; // Add one delimiter
                indexNumber = input.indexOf(".", indexNumber + 1);
            }
        }
        return numberOfDelimiters;
    }
}
