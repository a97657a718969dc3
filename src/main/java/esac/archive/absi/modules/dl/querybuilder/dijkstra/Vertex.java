/*
 * One named vertex of the join graph, holding in public fields its name and the directed edges
 * that start at it, as Edge holds its ends. Dijkstra creates and fills it.
 */
package esac.archive.absi.modules.dl.querybuilder.dijkstra;

import java.util.ArrayList;
import java.util.List;

/**
 * Dijkstra's Vertex Class.
 * 
 */
public class Vertex {
    public String name;                                   // Vertex name (UML class name)
    public List<Edge> outgoingEdges = new ArrayList<Edge>(); // Edges starting at this vertex

    /**
     * Constructor.
     * 
     * @param inputName
     *            Vertex name.
     */
    public Vertex(String inputName) {
        this.name = inputName;
    }
}
