/*
 * Answers border questions about a fixed triangle list: which triangles have fewer than three
 * neighbours, which of their edges no neighbour shares, and which triangles stick out of a polygon
 * constraint. The neighbour lookup built in the constructor serves getExternalEdges.
 * getExternalTriangles builds a fresh lookup from whatever list it is given.
 * getTrianglesOutsideConstrainedArea turns the polygon's vertex order into a closed edge loop and
 * tests one point per triangle edge against the polygon.
 */
package com.gardenex.triangulator.controllers;

import com.gardenex.triangulator.common.MathOperations;
import com.gardenex.triangulator.models.Edge;
import com.gardenex.triangulator.models.Triangle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.tinfour.common.IConstraint;
import org.tinfour.common.PolygonConstraint;
import org.tinfour.common.Vertex;

public class Constraintor implements IConstraintor {

    private final List<Triangle> triangles;
    private final Map<Integer, Vertex> vertices;

    private final MathOperations mathOperations;
    /**
     * Built once from the constructor's triangles; lists passed later to getBorder do not change
     * it.
     */
    private final INeighbours neighbours;

    public Constraintor(List<Triangle> triangles, Map<Integer, Vertex> vertices, MathOperations mathOperations) {
        this.triangles = triangles;
        this.neighbours = new Neighbours(triangles);
        this.vertices = vertices;
        this.mathOperations = mathOperations;
    }


    public List<Edge> getExternalEdges(Triangle t) {

        Set<Triangle> n = this.neighbours.getNeighbours(t);
        List<Edge> neighbourEdges = n.stream()
                .map(Triangle::getEdges)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        List<Edge> edges = t.getEdges();
        return edges.stream().filter(e -> !neighbourEdges.contains(e)).collect(Collectors.toList());
    }

    /**
     * Which triangles are external is judged within the given list, but their open edges are
     * judged against the constructor's triangles.
     */
    public List<Edge> getBorder(List<Triangle> triangles) {
        return getExternalTriangles(triangles).stream()
                .map(this::getExternalEdges)
                .flatMap(Collection::parallelStream)
                .collect(Collectors.toList());
    }

    public List<Edge> getBorder() {
        return getBorder(this.triangles);
    }

    public List<Triangle> getTrianglesOutsideConstrainedArea(List<Vertex> borderVertices, List<IConstraint> constraints) {
        // Uses a polygon constraint found in the list; with none, orElseThrow raises
        // NoSuchElementException.
        IConstraint pc = constraints.stream()
                .filter(c -> c instanceof PolygonConstraint)
                .findAny()
                .orElseThrow();
        List<Edge> constrainedEdges = getConstraintBorder(pc.getVertices());
        return this.triangles.parallelStream()
                .filter(t -> isTriangleOutsideOfConstraint(t, pc, constrainedEdges))
                .collect(Collectors.toList());
    }

    private boolean isTriangleOutsideOfConstraint(Triangle t, IConstraint pc, List<Edge> border) {
        List<Edge> edges = t.getEdges();
        Stream<Boolean> res = edges.stream()
                .map(e -> {
                    // Edges on the constraint loop lie on the polygon outline, so a point on them
                    // says nothing about which side the triangle is on; they are skipped.
                    if (border.contains(e)) {
                        return false;
                    }
        Vertex testVertex = mathOperations.getPointOnLine(this.vertices.get(e.getA()), this.vertices.get(e.getB()));
                    return !pc.isPointInsideConstraint(testVertex.getX(), testVertex.getY());
                });
        // One edge whose test point lies outside the polygon marks the triangle as outside; a
        // triangle whose edges all lie on the loop counts as inside.
        return res.reduce(false, (a, b) -> a || b);
    }

    private List<Edge> getConstraintBorder(List<Vertex> constraintVertices) {
        List<Edge> border = new ArrayList<>();
        List<Integer> borderVertices = constraintVertices.stream().map(Vertex::getIndex).collect(Collectors.toList());
        // Pairs each vertex with the next and closes the loop back to the first: indices 5, 8, 2
        // give edges 5-8, 8-2 and 2-5. An empty vertex list makes get(0) throw.
        Integer lastVertex = borderVertices.get(0);
        for (int i = 1; i < borderVertices.size(); i++) {
            int currentVertex = borderVertices.get(i);
            border.add(new Edge(lastVertex, currentVertex));
            lastVertex = currentVertex;
        }
        border.add(new Edge(lastVertex, borderVertices.get(0)));
        return border;
    }

    public List<Triangle> getExternalTriangles(List<Triangle> triangles) {
        // A fresh neighbour lookup over just this list, so a triangle whose neighbours are missing
        // from it counts as external.
        INeighbours localNeighbourhood = new Neighbours(triangles);
        return triangles.stream()
                .filter(t -> localNeighbourhood.getNeighbours(t).size() < 3)
                .collect(Collectors.toList());
    }

    public List<Triangle> getExternalTriangles() {
        return getExternalTriangles(triangles);
    }
}
