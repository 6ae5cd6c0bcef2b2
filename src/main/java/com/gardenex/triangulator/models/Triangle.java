/*
 * A triangle is three vertex indices sorted in ascending order, plus an id. Equality and hashing
 * use only the sorted indices, so triangles over the same vertices match whatever their ids or the
 * order the vertices were given in.
 */
package com.gardenex.triangulator.models;

import java.util.Arrays;
import java.util.List;

import org.tinfour.common.Vertex;

public class Triangle implements ITriangle {
    private Integer[] vertices;
    private Integer id;

    /**
     * Leaves vertices and id null; the methods that use vertices need them set first.
     */
    public Triangle() {
    }

    /**
     * Sorting makes the input order irrelevant. Indices 7, 2, 5 are stored as [2, 5, 7], which
     * equals and hashCode rely on.
     */
    public Triangle(final Vertex a, final Vertex b, final Vertex c) {
        this.vertices = new Integer[3];
        this.vertices[0] = a.getIndex();
        this.vertices[1] = b.getIndex();
        this.vertices[2] = c.getIndex();
        Arrays.sort(this.vertices);
    }

    public Integer getId() {
        return id;
    }

    public Triangle setId(Integer id) {
        this.id = id;
        return this;
    }

    public Integer[] getVertices() {
        return vertices;
    }

    public List<Integer> getVerticesAsList() {
        return Arrays.asList(this.vertices);
    }

    /**
     * Builds the three closing edges from the sorted indices; for example, [2, 5, 7] gives 2-5,
     * 5-7 and 7-2.
     */
    public List<Edge> getEdges() {
        return List.of(
                new Edge(vertices[0], vertices[1]),
                new Edge(vertices[1], vertices[2]),
                new Edge(vertices[2], vertices[0])
        );
    }

    @Override
    public String toString() {
        return String.format("%s\t%s\t%s", vertices[0], vertices[1], vertices[2]);
    }

    @Override
    public boolean isDuplicate(ITriangle t) {
        return this.equals(t);
    }

    /**
     * Comparing position by position is enough because both arrays are sorted at construction. The
     * id plays no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Triangle) {
            Integer[] ov = ((Triangle) obj).getVertices();

            return ov[0].equals(this.vertices[0]) && ov[1].equals(this.vertices[1]) && ov[2].equals(this.vertices[2]);
        } else
            return false;
    }

    @Override
    public int hashCode() {
        // Hashing the same sorted array keeps hashCode consistent with equals, which the hash sets
        // in Neighbours need.
        return Arrays.hashCode(this.vertices);
    }
}
