/*
 * Mutable holder for a count, a type code and a vertex list. Its setters return this so calls can
 * be chained, and every field stays null until it is set.
 */
package com.gardenex.triangulator.models;

import java.util.List;

import org.tinfour.common.Vertex;

public class ConstraintData {
    private Integer count;
    private Integer type;
    private List<Vertex> vertices;

    public ConstraintData() {
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Returning this lets a caller write new ConstraintData().setCount(n).setType(t) as one
     * expression.
     */
    public ConstraintData setCount(Integer count) {
        this.count = count;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public ConstraintData setType(Integer type) {
        this.type = type;
        return this;
    }

    public List<Vertex> getVertices() {
        return vertices;
    }

    public ConstraintData setVertices(List<Vertex> vertices) {
        this.vertices = vertices;
        return this;
    }
}
