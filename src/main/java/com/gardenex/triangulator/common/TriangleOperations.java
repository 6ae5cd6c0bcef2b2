/*
 * Turns an unordered set of edges forming a closed border into its vertices in walking order,
 * following shared endpoints from the first edge until the walk reaches the start again.
 */
package com.gardenex.triangulator.common;

import com.gardenex.triangulator.models.Edge;

import java.util.ArrayList;
import java.util.List;

public class TriangleOperations {



    /**
     * Edges are removed from the caller's list as they are used. Example: edges (1,2), (3,1),
     * (2,3) give [1, 2, 3]. A chain that does not close throws NoSuchElementException.
     */
    public static List<Integer> getBorderVertices(List<Edge> border) {
        List<Integer> vertices = new ArrayList<>();
        vertices.add(border.get(0).getA());
        vertices.add(border.get(0).getB());
        Integer firstVertex = border.get(0).getA();
        Integer lastVertex = border.get(0).getB();
        border.remove(border.get(0));
        while (true) {
            Integer finalLastVertex = lastVertex;
            Edge nextEdge = border.stream().filter(e -> e.getA().equals(finalLastVertex) || e.getB().equals(finalLastVertex)).findFirst().orElseThrow();
            Integer v = nextEdge.getA().equals(lastVertex) ? nextEdge.getB() : nextEdge.getA();
            if (!v.equals(firstVertex)) {
                vertices.add(v);
                lastVertex = v;
                border.remove(nextEdge);
            } else {
                break;
            }
        }

        return vertices;
    }
}
