/*
 * Answers adjacency queries by scanning a fixed list of triangles. getNeighbours calls
 * findTriangleByEdge once for each vertex pair of the base triangle and merges the results.
 */
package com.gardenex.triangulator.controllers;

import com.gardenex.triangulator.models.Triangle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class Neighbours implements INeighbours {
    private final List<Triangle> triangles;

    public Neighbours(List<Triangle> triangles) {
        this.triangles = triangles;
    }

    /**
     * The base matches all three of its own vertex pairs, so isDuplicate removes it; that check
     * compares sorted vertex indices, not ids.
     */
    public Set<Triangle> getNeighbours(Triangle base) {
        Integer[] vertices = base.getVertices();

        List<Triangle> res = new ArrayList<>(findTriangleByEdge(vertices[0], vertices[1]));
        res.addAll(findTriangleByEdge(vertices[1], vertices[2]));
        res.addAll(findTriangleByEdge(vertices[2], vertices[0]));

        return new HashSet<>(res)
                .stream()
                .filter(t -> !t.isDuplicate(base))
                .collect(Collectors.toSet());
    }

    /**
     * Scans the whole list on a parallel stream. p1 and p2 may come in either order, and the set
     * merges triangles whose vertices are equal.
     */
    public Collection<Triangle> findTriangleByEdge(int p1, int p2) {
        return triangles
                .parallelStream()
                .filter(t -> t.getVerticesAsList().containsAll(List.of(p1, p2)))
                .collect(Collectors.toSet());
    }
}
