/*
 * Trims a triangulation's outer rim, pass after pass, until a pass removes nothing. Each pass
 * drops border triangles (fewer than three neighbours) that have an angle at or above the limit.
 * Each pass rebuilds the shared neighbours field from the current list. getExternalTriangles,
 * getExternalEdges and getBorder read that field, so their answers refer to the list of the latest
 * pass. A border triangle survives if all its angles are under the limit, if one of its vertices
 * is absent from its neighbours, or if its shortest edge lies on the border.
 */
package com.gardenex.triangulator.constraint;

import com.gardenex.triangulator.common.MathOperations;
import com.gardenex.triangulator.common.TriangleOperations;
import com.gardenex.triangulator.controllers.Constraintor;
import com.gardenex.triangulator.controllers.INeighbours;
import com.gardenex.triangulator.controllers.Neighbours;
import com.gardenex.triangulator.models.Edge;
import com.gardenex.triangulator.models.Triangle;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.FastMath;
import org.tinfour.common.Vertex;

public class AutoBorder implements IAutoBorder {

    private final Constraintor constraintor;
    private final List<Triangle> triangles;
    /**
     * Limit in radians; the constructor converts whole degrees, so 120 becomes about 2.094.
     */
    private final Double maxAngle;
    private final Map<Integer, Vertex> vertices;
    /**
     * Starts from the constructor's triangles and is replaced on every pass of
     * removeNonconformingTriangles, so it matches the last list passed there.
     */
    private INeighbours neighbours;

    public AutoBorder(List<Triangle> triangles, Map<Integer, Vertex> vertices, Integer maxAngle) {
        this.constraintor = new Constraintor(triangles, vertices, new MathOperations());
        this.triangles = triangles;
        this.maxAngle = Math.toRadians(maxAngle);
        this.vertices = vertices;
        this.neighbours = new Neighbours(triangles);
    }

    @Override
    public List<Triangle> removeExternalTriangles() {
        return autoBorder(this.triangles);
    }

    public List<Triangle> autoBorder(List<Triangle> triangles) {
        List<Triangle> correctTriangles = removeNonconformingTriangles(triangles);

        // Removing one rim exposes new border triangles, so one pass is not enough. Passes only
        // drop triangles, so an unchanged size means nothing was removed and the result is stable.
        while (true) {
            List<Triangle> t = removeNonconformingTriangles(correctTriangles);
            if (t.size() == correctTriangles.size()) {
                return correctTriangles;
            }
            correctTriangles = t;
        }
    }

    private List<Triangle> removeNonconformingTriangles(List<Triangle> triangles) {
        // Must be rebuilt before getExternalTriangles, which counts neighbours through this field.
        this.neighbours = new Neighbours(triangles);
        List<Triangle> borderTriangles = getExternalTriangles(triangles);

        Set<Triangle> correctBorderTriangles = borderTriangles.stream()
                .filter(t -> isCorrectTriangle(t)
                        || hasVertexBelongingToOneTriangleOnly(t, this.neighbours)
                        || hasExternalShortestEdge(t)
                )
                .collect(Collectors.toSet());

        // Interior triangles pass untouched; a border triangle is kept only if one of the three
        // tests accepted it.
        return triangles.stream()
                .filter(t -> !borderTriangles.contains(t) || correctBorderTriangles.contains(t))
                .collect(Collectors.toList());
    }

    private boolean hasExternalShortestEdge(Triangle t) {
        List<Edge> externalEdges = getExternalEdges(t);
        Edge shortestEdge = getShortestEdge(t);
        return externalEdges.contains(shortestEdge);
    }

    private boolean hasVertexBelongingToOneTriangleOnly(Triangle triangle, INeighbours n) {
        // Collects every vertex id used by the triangle's neighbours; if one of the triangle's own
        // vertices is missing from that set, the triangle is kept.
        Set<Integer> neighbourVertices = n.getNeighbours(triangle).stream().map(Triangle::getVerticesAsList).flatMap(Collection::stream).collect(Collectors.toSet());
        boolean res = !neighbourVertices.containsAll(triangle.getVerticesAsList());
        if (res) {
            System.out.printf("Triangle ID %d can not be removed. (vertices: %d, %d, %d)\n", triangle.getId(), triangle.getVertices()[0], triangle.getVertices()[1], triangle.getVertices()[2]);
        }
        return res;
    }

    public boolean isCorrectTriangle(Triangle t) {
        double lenAB = vertices.get(t.getVertices()[0]).getDistance(vertices.get(t.getVertices()[1]));
        double lenAC = vertices.get(t.getVertices()[0])
                .getDistance(vertices.get(t.getVertices()[2]));
        double lenBC = vertices.get(t.getVertices()[1]).getDistance(vertices.get(t.getVertices()[2]));

        // Heron's formula: p is the semi-perimeter and a the squared area, so 2·sqrt(a)/(x·y) is
        // the sine of the angle between sides x and y; for sides 3, 4, 5, p = 6, a = 36 and sinA =
        // 12/(3·4) = 1.
        double p = (lenAB + lenAC + lenBC) / 2;
        double a = p * (p - lenAB) * (p - lenAC) * (p - lenBC);
        double sinA = 2 * FastMath.sqrt(a) / (lenAB * lenAC);
        // Uses sides AC and BC, so this is the angle at the third vertex; angleC, taken as the
        // remainder, is then the angle at the second vertex.
        double sinB = 2 * FastMath.sqrt(a) / (lenAC * lenBC);
        // asin gives at most π/2, so an angle whose opposite side squared exceeds the sum of the
        // other two squared (law of cosines) is obtuse and taken as π - asin.
        double angleA = lenBC * lenBC > lenAB * lenAB + lenAC * lenAC ? Math.PI - FastMath.asin(sinA) : FastMath.asin(sinA);
        double angleB = lenAB * lenAB > lenAC * lenAC + lenBC * lenBC ? Math.PI - FastMath.asin(sinB) : FastMath.asin(sinB);
        double angleC = Math.PI - angleA - angleB;

        // The comparisons are strict, so a triangle whose largest angle equals the limit is not
        // accepted here.
        return angleA < this.maxAngle && angleB < this.maxAngle && angleC < this.maxAngle;
    }

    public List<Integer> calculateCorrectPolygonConstraint() {
        // Runs the full trim, passes the surviving triangles to the Constraintor built on the
        // constructor's triangles, and turns the resulting border edges into vertex ids.
        return TriangleOperations.getBorderVertices(this.constraintor.getBorder(autoBorder(this.triangles)));
    }

    public List<Triangle> getExternalTriangles(List<Triangle> triangles) {
        // Uses the neighbours field, which must have been built from this same list for the counts
        // to be meaningful.
        return triangles.stream()
                .filter(t -> this.neighbours.getNeighbours(t).size() < 3)
                .collect(Collectors.toList());
    }

    public List<Edge> getBorder(List<Triangle> triangles) {
        // Call after autoBorder on the same list, as Delaunay does, so the neighbours field
        // matches it.
        return getExternalTriangles(triangles).stream()
                .map(this::getExternalEdges)
                .flatMap(Collection::parallelStream)
                .collect(Collectors.toList());
    }

    public List<Edge> getExternalEdges(Triangle t) {

        // An edge of t counts as external when no neighbour has an equal edge, compared through
        // Edge's equality.
        Set<Triangle> n = this.neighbours.getNeighbours(t);
        List<Edge> neighbourEdges = n.stream()
                .map(Triangle::getEdges)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        List<Edge> edges = t.getEdges();
        return edges.stream().filter(e -> !neighbourEdges.contains(e)).collect(Collectors.toList());
    }

    private Double getEdgeLength(Edge e) {
        Vertex p1 = this.vertices.get(e.getA());
        Vertex p2 = this.vertices.get(e.getB());
        return p1.getDistance(p2);
    }

    private Edge getShortestEdge(Triangle t) {
        // Compares edges by the distance between their end vertices; orElseThrow only fires if the
        // triangle reports no edges.
        return t.getEdges().stream().min(Comparator.comparing(this::getEdgeLength)).orElseThrow();
    }
}
