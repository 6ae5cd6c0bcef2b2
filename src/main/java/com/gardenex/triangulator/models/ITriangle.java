/*
 * Contract for a triangle with an id, three vertex indices, and the edges between them.
 */
package com.gardenex.triangulator.models;

import java.util.List;

public interface ITriangle {
    Integer getId();

    ITriangle setId(Integer id);

    Integer[] getVertices();

    List<Integer> getVerticesAsList();

    List<Edge> getEdges();

    boolean isDuplicate(ITriangle t);
}
