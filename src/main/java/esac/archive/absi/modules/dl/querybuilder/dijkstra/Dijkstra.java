/*
 * The weighted, directed graph of UML classes that MappingLoader builds from the mapping: one
 * vertex per class, one named edge per join or inheritance link. Edges may be added before the
 * vertices at their ends, which are then created on the spot; adding a vertex that exists keeps
 * it and its edges. getShortestEdgesPathArray runs Dijkstra's algorithm over the weights and
 * returns the names of the edges along the lightest path, in order from start to end.
 */
package esac.archive.absi.modules.dl.querybuilder.dijkstra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dijkstra's shortest path algorithm over the join graph.
 * 
 */
public class Dijkstra {

    private static Log log = LogFactory.getLog(Dijkstra.class);

    /** Vertices by name, in the order they were created. */
    private Map<String, Vertex> vertices = new LinkedHashMap<String, Vertex>();
    /** Every edge, in the order it was added. */
    private List<Edge> edges = new ArrayList<Edge>();

    /**
     * Adds a vertex, unless one with that name exists already.
     * 
     * @param inputVertexName
     *            Vertex name.
     */
    public final void addVertex(String inputVertexName) {
        getOrCreateVertex(inputVertexName);
    }

    /**
     * Adds a directed edge, creating the vertices at its ends if they do not exist yet.
     * 
     * @param inputStartVertexName
     *            Name of the vertex the edge starts at.
     * @param inputEndVertexName
     *            Name of the vertex the edge ends at.
     * @param inputWeight
     *            Edge weight.
     * @param inputEdgeName
     *            Edge name.
     */
    public final void addEdge(String inputStartVertexName, String inputEndVertexName, float inputWeight, String inputEdgeName) {
        Vertex startVertex = getOrCreateVertex(inputStartVertexName);
        Edge edge = new Edge(startVertex, getOrCreateVertex(inputEndVertexName), inputWeight, inputEdgeName);
        startVertex.outgoingEdges.add(edge);
        this.edges.add(edge);
    }

    /**
     * Returns the names of the edges along the lowest-weight path between two vertices.
     * 
     * @param inputStartVertexName
     *            Name of the start vertex.
     * @param inputEndVertexName
     *            Name of the end vertex.
     * @return List of edge names from start to end; empty when there is no path.
     */
    public final List<String> getShortestEdgesPathArray(String inputStartVertexName, String inputEndVertexName) {
        log.debug("Into Dijkstra.getShortestEdgesPathArray(" + inputStartVertexName + "," + inputEndVertexName + ")");
        List<String> path = new ArrayList<String>();
        Vertex start = this.vertices.get(inputStartVertexName);
        Vertex end = this.vertices.get(inputEndVertexName);
        if (start == null || end == null) {
            return path;
        }

        Map<Vertex, Float> distances = new HashMap<Vertex, Float>();
        Map<Vertex, Edge> previousEdges = new HashMap<Vertex, Edge>();
        PriorityQueue<Vertex> queue = new PriorityQueue<Vertex>((first, second) -> Float.compare(distances.get(first), distances.get(second)));
        distances.put(start, 0f);
        queue.add(start);
        while (!queue.isEmpty()) {
            Vertex vertex = queue.poll();
            if (vertex == end) {
                break;
            }
            for (Edge edge : vertex.outgoingEdges) {
                float distance = distances.get(vertex) + edge.weight;
                Float known = distances.get(edge.endVertex);
                if (known == null || distance < known) {
                    // Re-queued with its new distance: removal keeps the heap ordered.
                    queue.remove(edge.endVertex);
                    distances.put(edge.endVertex, distance);
                    previousEdges.put(edge.endVertex, edge);
                    queue.add(edge.endVertex);
                }
            }
        }

        // The start vertex never gets a previous edge (its distance 0 cannot be improved), so the
        // walk back from the end stops there.
        for (Edge edge = previousEdges.get(end); edge != null; edge = previousEdges.get(edge.startVertex)) {
            path.add(edge.name);
        }
        Collections.reverse(path);
        return path;
    }

    /**
     * Logs every edge of the graph at debug level.
     */
    public final void printDijkstraDetails() {
        for (Edge edge : this.edges) {
            log.debug("Edge " + edge);
        }
    }

    /**
     * Returns the vertex of the given name, creating it if needed.
     * 
     * @param inputVertexName
     *            Vertex name.
     * @return Vertex of that name.
     */
    private Vertex getOrCreateVertex(String inputVertexName) {
        return this.vertices.computeIfAbsent(inputVertexName, Vertex::new);
    }
}
