/*
 * Stores triangles in a map keyed by id. setTriangle replaces whichever triangle has the same id,
 * and lookups by id go straight to the map.
 */
package com.gardenex.triangulator.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Network implements iNetwork {
    private final Map<Integer, Triangle> triangles;

    public Network(List<Triangle> triangleList) {
        // Collectors.toMap throws IllegalStateException if two triangles in the list share an id.
        this.triangles = triangleList.stream().collect(Collectors.toMap(Triangle::getId, Function.identity()));
    }

    @Override
    public List<Triangle> getTriangles() {
        // Returns a fresh list, so a caller can iterate it while setTriangle changes the map. The
        // order follows the HashMap, not the original list.
        return new ArrayList<>(this.triangles.values());
    }

    @Override
    public Triangle getTriangle(Integer id) {
        return this.triangles.get(id);
    }

    @Override
    public void setTriangle(Triangle t) {
        this.triangles.put(t.getId(), t);
    }

    public boolean containsId(Integer id) {
        return this.triangles.containsKey(id);
    }

    @Override
    public int size() {
        return this.triangles.size();
    }
}
