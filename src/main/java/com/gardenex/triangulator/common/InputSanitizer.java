/*
 * Works on one shared InputData, grouping vertices whose x and y coincide after rounding to two
 * decimals. It keeps one vertex per group and repoints linear constraint edges and the constraint
 * ring to the kept vertex. findDuplicates must run first, because its groups feed
 * removeAndSaveDuplicates, which changes inputData in place and writes the removed ids to
 * outputPath plus ".duplicates". addContainedVerticesToBorder walks a closed ring of border
 * vertices and inserts input vertices lying on each ring edge.
 */
package com.gardenex.triangulator.common;

import com.gardenex.triangulator.models.ConstraintData;
import com.gardenex.triangulator.models.Edge;
import com.gardenex.triangulator.models.InputData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.tinfour.common.Vertex;

public class InputSanitizer implements IInputSanitizer {

    /**
     * Tolerance in the on-edge test: how far a point's summed distances to an edge's ends may
     * differ from the edge length.
     */
    final public static double THRESHOLD = 0.0001;
    public InputData inputData;

    public InputSanitizer(InputData inputData) {
        this.inputData = inputData;
    }

    @Override
    public List<Set<Vertex>> findDuplicates() {
        List<Vertex> vertices = inputData.getVertices();
        // group by rounded planar position so only coinciding vertices end up together
        Map<List<Double>, Set<Vertex>> positions = vertices.parallelStream().collect(Collectors.groupingBy(v -> {
            // Rounding to two places puts 1.004 and 1.006 into the different keys 1.0 and 1.01, so
            // close points near a rounding boundary are not grouped.
            Vertex rounded = getRoundedVertex(v);
            return Arrays.asList(rounded.getX(), rounded.getY());
        }, Collectors.toSet()));
        // Groups with one vertex are dropped, so every returned set holds at least two vertices.
        return positions.values().stream().filter(s -> s.size() > 1).collect(Collectors.toList());

    }

    @Override
    public InputData removeAndSaveDuplicates(List<Set<Vertex>> duplicates, String outputPath) throws IOException {
        // Each group yields the vertices to remove, and the results are flattened into one list.
        List<Vertex> dups = duplicates.stream().map(set -> reduceDuplicateSet(set, inputData.getConstraintData())).flatMap(Collection::stream).collect(Collectors.toList());
        System.out.println("--------");
        dups.forEach(v -> System.out.println("Removed Vertex " + v.toString()));

        // Constraints are repaired before vertices are removed, because the replacement id is
        // looked up in the full duplicate groups.
        cleanupConstraints(dups, duplicates);
        FileOperations.saveVertexList(dups.stream().map(Vertex::getIndex).collect(Collectors.toList()), outputPath + ".duplicates");

        List<Vertex> noDupVertices = inputData.getVertices();
        noDupVertices.removeAll(dups);
        inputData.setVertices(noDupVertices);
        return inputData;
    }

    /**
     * When the constraint ring names some but not all vertices of a group, the unconstrained ones
     * are removed. Example: in group {3, 7, 9} with only 7 in the ring, 3 and 9 are removed. In
     * every branch at least one vertex of the group is kept.
     */
    private List<Vertex> reduceDuplicateSet(Set<Vertex> vertexSet, ConstraintData constraintData) {
        System.out.println("Running deduplication...");
        vertexSet.forEach(v -> System.out.println("Duplicated vertex: " + v.toString()));
        if (constraintData != null && constraintData.getVertices() != null) {
            List<Integer> constraintDataIds = constraintData.getVertices().stream().map(Vertex::getIndex).collect(Collectors.toList());
            List<Vertex> notConstrainedVertices = vertexSet.stream().filter(v -> !constraintDataIds.contains(v.getIndex())).collect(Collectors.toList());
            if (!notConstrainedVertices.isEmpty() && notConstrainedVertices.size() != vertexSet.size()) {
                return notConstrainedVertices;
            }
        }

        // If all or none of the group are constrained, the first vertex in the set's iteration
        // order is kept and the rest are removed.
        return new ArrayList<>(vertexSet).subList(1, vertexSet.size());
    }

    /**
     * Rewrites every linear constraint edge and drops removed ids from the constraint ring.
     */
    private void cleanupConstraints(List<Vertex> removedDups, List<Set<Vertex>> duplicates) {
        List<Integer> removedDupsIndices = removedDups.stream().map(Vertex::getIndex).collect(Collectors.toList());
        List<Set<Integer>> duplicatesIndices = duplicates.stream().map(d -> d.stream().map(Vertex::getIndex).collect(Collectors.toSet())).collect(Collectors.toList());
        List<Edge> linearConstraints = inputData.getLinearConstraints().stream()
                .map(e -> dedupEdge(e, removedDupsIndices, duplicatesIndices)).collect(Collectors.toList());
        inputData.setLinearConstraints(linearConstraints);
        ConstraintData constraintData = inputData.getConstraintData();
        if (constraintData != null && constraintData.getVertices() != null) {
            // A removed ring vertex shares its place with a survivor that the ring also names.
            constraintData.setVertices(constraintData.getVertices().stream().filter(v -> !removedDupsIndices.contains(v.getIndex())).collect(Collectors.toList()));
        }
    }

    /**
     * Example: with group {4, 12} and 12 removed, edge (12, 5) becomes (4, 5); a survivor always
     * exists because each group keeps at least one vertex.
     */
    private Edge dedupEdge(Edge e, List<Integer> removedDups, List<Set<Integer>> duplicates) {
        Integer indexA = e.getA();
        Integer indexB = e.getB();
        if (removedDups.contains(indexA)) {
            int origA = indexA;
            indexA = findDuplicateSet(indexA, duplicates).stream().filter(v -> v != origA && !removedDups.contains(v)).findAny().orElseThrow();
            System.out.printf("Replacing duplicated vertex in LC (A): %d -> %d\n", origA, indexA);
        }
        if (removedDups.contains(indexB)) {
            int origB = indexB;
            indexB = findDuplicateSet(indexB, duplicates).stream().filter(v -> v != origB && !removedDups.contains(v)).findAny().orElseThrow();
            System.out.printf("Replacing duplicated vertex in LC (B): %d -> %d\n", origB, indexB);
        }
        return new Edge(indexA, indexB);
    }

    /**
     * Groups come from groupingBy, so they do not overlap and the first match is the only one.
     */
    private Set<Integer> findDuplicateSet(Integer dup, List<Set<Integer>> duplicates) {
        return duplicates.stream().filter(s -> s.contains(dup)).findFirst().orElseThrow();
    }

    /**
     * Example: round(1.2345, 2) uses scale 100, and Math.round(123.45) is 123, giving 1.23.
     */
    private double round(double value, int precision) {
        int scale = (int) Math.pow(10, precision);
        return (double) Math.round(value * scale) / scale;
    }

    private Vertex getRoundedVertex(Vertex v) {
        // z is rounded too, but findDuplicates builds its key from x and y only.
        return new Vertex(round(v.getX(), 2), round(v.getY(), 2), round(v.getZ(), 2));
    }

    @Override
    public List<Vertex> addContainedVerticesToBorder(List<Vertex> constraintVertices) {
        List<Vertex> vertices = this.inputData.getVertices();
        Map<Integer, Vertex> vertexMap = vertices.stream().collect(Collectors.toMap(Vertex::getIndex, Function.identity()));
        int currentPointIndex = 0;
        List<Vertex> completedBorder = new ArrayList<>(constraintVertices);
        // Ring entries are resolved by index to input vertices, so entries that hold only an id
        // get real coordinates; duplicate indices in the input make toMap throw
        // IllegalStateException.
        Vertex a = vertexMap.get(completedBorder.get(currentPointIndex).getIndex());
        // The last edge closes the ring back to the first vertex.
        while (currentPointIndex < completedBorder.size()) {
            Vertex b = vertexMap.get(completedBorder.get((currentPointIndex + 1) % completedBorder.size()).getIndex());
            final double edgeLength = a.getDistance(b);
            Vertex finalA = a;
            // Points farther from a than the edge is long cannot lie on the segment, so this
            // circle narrows the candidates first.
            Set<Vertex> verticesInRadius = vertices.stream().filter(v -> v.getDistance(finalA) < edgeLength && !v.equals(b) && !v.equals(finalA)).collect(Collectors.toSet());
            // dist(v,a) plus dist(v,b) equals the edge length only on the segment; for a (0,0), b
            // (2,0) and v (1,0) it is 1 plus 1, which equals 2.
            Set<Vertex> pointsOnEdge = verticesInRadius.stream().filter(v -> Math.abs((v.getDistance(finalA) + v.getDistance(b)) - edgeLength) < THRESHOLD).collect(Collectors.toSet());
            if (pointsOnEdge.size() > 0) {
                Vertex toBeInserted = pointsOnEdge.stream().min(Comparator.comparingDouble(p -> p.getDistance(finalA))).orElseThrow();
                completedBorder.add(currentPointIndex + 1, toBeInserted);
            }
            currentPointIndex++;
            a = vertexMap.get(completedBorder.get(currentPointIndex % completedBorder.size()).getIndex());
        }

        return completedBorder;
    }
}
