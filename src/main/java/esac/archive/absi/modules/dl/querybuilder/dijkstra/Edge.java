/*
 * Holds one directed, weighted, named link between two Vertex objects in public mutable fields
 * that callers read and set directly. toString renders the two endpoint vertex names, the weight
 * and the edge name, for example "{startVertex=A,endVertex=B,w=1.5,name=e1}".
 */
package esac.archive.absi.modules.dl.querybuilder.dijkstra;

/**
 * Dijkstra's Edge Class.
 * 
 *
 */
public class Edge {
	public String name;
    public Vertex startVertex;                  // Start Vertex
    public Vertex endVertex;                    // Destination Vertex
    public float weight;         // Edge weight

    
    /**
     * Constructor  (no-argument)
     */
    public Edge() {}
    
    /**
     * Constructor.
     * 
     * @param v1 
     * @param v2
     * @param w
     * @param name
     */
    public Edge(Vertex v1, Vertex v2, float w, String name) { 
        // No checks are made, so null vertices are accepted here but make toString fail later.
        this.startVertex = v1; 
        this.endVertex = v2; 
        this.weight = w;
        this.name = name; 
    }

    /**
     *  Overridden toString method.
     *  @return String
     */
    @Override
    public String toString() {    	
    	// toString dereferences startVertex and endVertex to read their names, so an edge made
    	// with the no-argument constructor throws NullPointerException here until both vertices
    	// are set.
    	StringBuilder stringBuilder = new StringBuilder();
    	stringBuilder.append("{");
    	stringBuilder.append("startVertex=");
    	stringBuilder.append(this.startVertex.name);
    	stringBuilder.append(",");
    	stringBuilder.append("endVertex=");
    	stringBuilder.append(this.endVertex.name);
    	stringBuilder.append(",");
    	stringBuilder.append("w=");
    	stringBuilder.append(this.weight);  
    	stringBuilder.append(",");
    	stringBuilder.append("name=");
    	stringBuilder.append(this.name);  
    	stringBuilder.append("}");
    	return stringBuilder.toString();
    	
    }
    
}
