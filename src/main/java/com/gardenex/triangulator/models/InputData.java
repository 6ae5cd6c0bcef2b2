/*
 * Gathers the triangulation input: vertices, linear constraint edges and a ConstraintData record.
 * The constructor creates each of them empty, so the add methods work right away.
 */
package com.gardenex.triangulator.models;

import java.util.ArrayList;
import java.util.List;

import org.tinfour.common.Vertex;

public class InputData {
    private List<Vertex> vertices;
    private List<Edge> linearConstraints;
    private ConstraintData constraintData;

    public InputData() {
        this.constraintData = new ConstraintData();
        this.vertices = new ArrayList<>();
        this.linearConstraints = new ArrayList<>();
    }

    public List<Vertex> getVertices() {
        return vertices;
    }

    public int getVertexCount() {
        return this.vertices.size();
    }

    public List<Edge> getLinearConstraints() {
        return linearConstraints;
    }

    /**
     * Keeps the given list reference without copying it. Later addVertex calls append to the
     * caller's list, and getVertexCount reports that list's size.
     */
    public void setVertices(List<Vertex> vertices) {
        this.vertices = vertices;
    }

    public void addVertex(Vertex v) {
        this.vertices.add(v);
    }

    /**
     * Works like setVertices: the given list becomes the one that addConstraint appends to.
     */
    public void setLinearConstraints(List<Edge> lines) {
        this.linearConstraints = lines;
    }

    public void addConstraint(Edge vl) {
        this.linearConstraints.add(vl);
    }

    public ConstraintData getConstraintData() {
        return constraintData;
    }

    public void setConstraintData(ConstraintData constraintData) {
        this.constraintData = constraintData;
    }
}
