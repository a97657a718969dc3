/*
 * Remembers shortest paths between pairs of named entities in an in-memory map whose key joins the
 * start name, ">" and the end name into one string. Callers store a computed path with
 * addToDijkstraCache and look it up later with getFromDijkstraCache using the same two names; a
 * miss returns null. The map is a per-instance HashMap with no eviction and no synchronisation, so
 * it grows with every distinct pair stored.
 */
package esac.archive.absi.modules.dl.querybuilder.dijkstra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cache for Dijkstra results.
 * The Dijkstra module is able to obtain shortest paths (vertices) between origin and destination vertices (at the same
 * abstraction level).
 * This cache saves these results.
 * 
 *
 */
public class DijkstraCache 
{
	private static Log log = LogFactory.getLog(DijkstraCache.class);
	
	/**
	 * HashMap structure which's used for cache purposes.
	 * Any start-end entity pair (when it exists) will point to their corresponding Dijkstra path calculation. 
	 */
	private Map<String, List<String>> dijkstraCacheMap = new HashMap<String, List<String>>();
	
	/**
	 * Separator pattern for start-end entity pairs.
	 */
	private static final String START_END_CONNECTOR = ">";
	

	/**
	 * Adds a new (startUmlEntity-endUmlEntity) entity pair and correspondent Dijkstra path result into cache.
	 * 
	 * @param startUmlEntity
	 * @param endUmlEntity
	 * @param path
	 */	
	public final void addToDijkstraCache(String startUmlEntity, String endUmlEntity, List<String> path)  
	{
		log.debug("Into DijkstraCache.addToDijkstraCache(" + startUmlEntity + "," + endUmlEntity + "," + path + 
				  ")");
		
		// The key is ordered, so a path stored for A to B gives key "A>B" and is not found when
		// asking for B to A. Storing the same pair again replaces the earlier list, and the list
		// is kept by reference rather than copied here.
		this.dijkstraCacheMap.put(startUmlEntity + START_END_CONNECTOR + endUmlEntity, path);
	}

	
		
	/**
	 * Obtains a list of uml entities (vertices) related to the provided path between startUmlEntity and endUmlEntity 
	 * (if such path has been previously obtained and saved at the cache).
	 * 
	 * @param startUmlEntity		Uml entity for starting Dijkstra path search
	 * @param endUmlEntity			Uml entity for finishing Dijkstra path search
	 * @return List<String>			cached path, or null if none has been saved for this pair
	 */
	public final List<String> getFromDijkstraCache(String startUmlEntity, String endUmlEntity) 
	{
		log.debug("Into DijkstraCache.getFromDijkstraCache(" + startUmlEntity + "," + endUmlEntity + ")");
		
		// Null is returned both when the pair was never stored and when null was stored as its
		// path, so callers cannot tell those two cases apart.
		return this.dijkstraCacheMap.get(startUmlEntity + START_END_CONNECTOR + endUmlEntity);
	}
	
}
