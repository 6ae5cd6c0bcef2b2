/*
 * Flips the shared edge of two adjacent triangles when the diagonal between their opposite
 * vertices has a smaller height difference. runSwap picks the pairs using Neighbours. swap first
 * checks with isConvex that the combined outline is convex, then compares z values. One run
 * changes at most one pair, writing it back into the same network.
 */
package com.gardenex.triangulator.transformers;

import com.gardenex.triangulator.common.TriangleOperations;
import com.gardenex.triangulator.controllers.INeighbours;
import com.gardenex.triangulator.controllers.Neighbours;
import com.gardenex.triangulator.models.Edge;
import com.gardenex.triangulator.models.Triangle;
import com.gardenex.triangulator.models.iNetwork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.tinfour.common.Vertex;

public class EdgeSwapper {
    private final iNetwork triangles;
    /**
     * Triangles store only indices, so vertices are looked up here by index. toMap throws if two
     * vertices share an index.
     */
    private final Map<Integer, Vertex> vertices;

    public EdgeSwapper(iNetwork triangles, List<Vertex> vertices) {
        this.triangles = triangles;
        this.vertices = vertices.stream().collect(Collectors.toMap(Vertex::getIndex, Function.identity()));
    }

    /**
     * Stops after the first successful swap. It returns the same network object it changed.
     */
    public iNetwork runSwap() {
        boolean edgeSwapped = false;
        System.out.println("Starting swap run");
        for (Triangle t : this.triangles.getTriangles()) {
            INeighbours neighbourFinder = new Neighbours(this.triangles.getTriangles());
            Set<Triangle> localNeighbours = neighbourFinder.getNeighbours(t);
            for (Triangle n : localNeighbours) {
                boolean hasSwapped = swap(n.getId(), t.getId());
                if (hasSwapped) {
                    edgeSwapped = true;
                    break;
                }
            }

            if (edgeSwapped) break;
        }
        return this.triangles;
    }

    /**
     * Throws NoSuchElementException if either id is missing. It returns false if the outline is
     * not convex or the flip would not reduce the height difference.
     */
    public boolean swap(Integer idA, Integer idB) {
        if (this.triangles.containsId(idA) && this.triangles.containsId(idB)) {
            List<Vertex> verticesA = Arrays.stream(this.triangles.getTriangle(idA).getVertices())
                    .map(this.vertices::get)
                    .collect(Collectors.toList());
            List<Vertex> verticesB = Arrays.stream(this.triangles.getTriangle(idB).getVertices())
                    .map(this.vertices::get)
                    .collect(Collectors.toList());

            List<Edge> edgesA = this.triangles.getTriangle(idA).getEdges();
            List<Edge> edgesB = this.triangles.getTriangle(idB).getEdges();
            List<Edge> commonE = edgesA.stream().filter(e -> edgesB.contains(e)).collect(Collectors.toList());
            List<Edge> edges = new ArrayList<>(edgesA);
            edges.addAll(edgesB);
            // Removing the shared edges leaves the quadrilateral's outline. getBorderVertices
            // turns that outline into the vertex indices that isConvex tests.
            edges.removeAll(commonE);

            if (!isConvex(TriangleOperations.getBorderVertices(edges).stream()
                    .map(i -> this.vertices.get(i))
                    .collect(Collectors.toList()))) {
                System.out.println("Edge swap attempted on convex polygon.");
                return false;
            }

            // The triangles must share an edge; otherwise the get(1) call below throws
            // IndexOutOfBoundsException.
            List<Vertex> commonEdge = verticesB.stream().filter(verticesA::contains).collect(Collectors.toList());

            double zDiff = Math.abs(commonEdge.get(0).getZ() - commonEdge.get(1).getZ());

            Vertex oppA = verticesA.stream().filter(v -> !commonEdge.contains(v)).findFirst().orElseThrow(NoSuchElementException::new);
            Vertex oppB = verticesB.stream().filter(v -> !commonEdge.contains(v)).findAny().orElseThrow(NoSuchElementException::new);

            double zDiffOpp = Math.abs(oppA.getZ() - oppB.getZ());

            // Example: a shared edge at z 10 and 2 gives 8, and opposite vertices at z 5 and 6
            // give 1, so the flip goes ahead. Equal differences keep the current edge.
            if (zDiff <= zDiffOpp) return false;

            List<Vertex> swappedCommonEdge = List.of(oppA, oppB);

            // Reusing idA and idB makes setTriangle overwrite the two original triangles rather
            // than add new ones.
            Triangle swappedTriangle1 = new Triangle(swappedCommonEdge.get(0), swappedCommonEdge.get(1), commonEdge.get(0)).setId(idA);
            Triangle swappedTriangle2 = new Triangle(swappedCommonEdge.get(0), swappedCommonEdge.get(1), commonEdge.get(1)).setId(idB);

            this.triangles.setTriangle(swappedTriangle1);
            this.triangles.setTriangle(swappedTriangle2);

            return true;
        } else {
            throw new NoSuchElementException("Couldn't find triangles with given IDs");
        }
    }

    /**
     * Requires the vertices in order around the polygon. For each wrapped triple, it takes the z
     * component of the cross product from the middle vertex to its two neighbours, and all results
     * must share a sign. The square (0,0),(1,0),(1,1),(0,1) gives 1 at every corner.
     */
    public boolean isConvex(List<Vertex> vertices) {
        if (vertices.size() < 4) return true; // triangle always convex
        boolean sign = false;
        int n = vertices.size();

        for (int i = 0; i < n; i++) {

            double dx1 = vertices.get((i + 2) % n).getX() - vertices.get((i + 1) % n).getX();
            double dy1 = vertices.get((i + 2) % n).getY() - vertices.get((i + 1) % n).getY();
            double dx2 = vertices.get(i).getX() - vertices.get((i + 1) % n).getX();
            double dy2 = vertices.get(i).getY() - vertices.get((i + 1) % n).getY();

            double zcrossproduct = dx1 * dy2 - dy1 * dx2;

            if (i == 0) {
                // A cross product of exactly zero counts as a non-positive turn.
                sign = zcrossproduct > 0;
            } else if (sign != (zcrossproduct > 0)) {
                return false;
            }
        }
        return true;
    }
}
