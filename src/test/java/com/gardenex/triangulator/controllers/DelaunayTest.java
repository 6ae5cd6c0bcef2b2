/*
 * Runs the whole pipeline through Delaunay.exec on files in a temporary directory and reads what
 * it writes. The .ele file has the header "count 3 0", then tab-separated lines of a triangle id
 * and three vertex ids. Side files take their names from the output path: .duplicates, .usun for
 * removed triangles, .zak and "final.zak" (appended with no dot) for border rings. The neighbours
 * file is named separately. As the tests call exec, its arguments are: output, neighbours path,
 * constraints path, optimize flag, autoborder angle as a string, and a last boolean. That boolean
 * is false where a .duplicates file is expected.
 */
package com.gardenex.triangulator.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each job through Delaunay.exec, as Triangulator.main calls it, and reads the files it
 * writes.
 */
class DelaunayTest {

    /**
     * A 3x3 grid, ids 1-9 row by row from (0,0) to (2,2).
     */
    private static final String GRID = "1 0 0 1\n2 1 0 2\n3 2 0 1\n4 0 1 3\n5 1 1 5\n6 2 1 2\n7 0 2 1\n8 1 2 2\n9 2 2 1\n";

    /**
     * A rhombus whose Delaunay diagonal is 3-4, not 1-2.
     */
    private static final String RHOMBUS = "1 0 0 0\n2 4 0 0\n3 2 1 10\n4 2 -1 0\n";

    @TempDir
    Path dir;

    private String write(String name, String content) throws IOException {
        return Files.writeString(dir.resolve(name), content).toString();
    }

    private String out() {
        return dir.resolve("out.ele").toString();
    }

    private List<String> lines(String path) throws IOException {
        return Files.readAllLines(Path.of(path));
    }

    /**
     * The triangles of an .ele file as sets of vertex ids, checking its header.
     */
    private Set<Set<Integer>> triangles(String path) throws IOException {
        List<String> lines = lines(path);
        // The header count must match the number of triangle lines. The id field is skipped, and
        // corners become a set, so corner order never matters.
        assertEquals((lines.size() - 1) + " 3 0", lines.get(0));
        return lines.stream().skip(1)
                .map(l -> Arrays.stream(l.split("\t")).skip(1).map(Integer::valueOf).collect(Collectors.toSet()))
                .collect(Collectors.toSet());
    }

    private static Set<Integer> t(Integer... ids) {
        return Set.of(ids);
    }

    @Test
    void triangulateKeepsInputSegments() throws Exception {
        // The header is "4 2 1 0", followed by the rhombus, the segment header "1 0", segment 1
        // joining 1 and 2, and the footer "0".
        String input = write("in.txt", "4 2 1 0\n" + RHOMBUS + "1 0\n1 1 2 0\n0\n");
        new Delaunay(input).exec(out(), null, null, false, null, true);
        // The segment forces diagonal 1-2 in place of the Delaunay 3-4.
        assertEquals(Set.of(t(1, 2, 3), t(1, 2, 4)), triangles(out()));
    }

    @Test
    void deduplicationRemovesVertexAndMovesSegments() throws Exception {
        // Vertex 5 at (4.004, 0.001) rounds onto vertex 2 at (4, 0), and segment 1 runs 1-5.
        String input = write("in.txt", "5 2 1 0\n" + RHOMBUS + "5 4.004 0.001 0\n1 0\n1 1 5 0\n0\n");
        new Delaunay(input).exec(out(), null, null, false, null, false);
        List<String> duplicates = lines(out() + ".duplicates");
        assertEquals("1 1", duplicates.get(0));
        // Either 2 or 5 may be removed. The second .duplicates line names it, and the other takes
        // its place in both triangles and on the segment.
        int survivor = duplicates.get(1).equals("5") ? 2 : 5;
        assertEquals(Set.of(t(1, survivor, 3), t(1, survivor, 4)), triangles(out()));
    }

    @Test
    void neighboursListTrianglesSharingAnEdge() throws Exception {
        String input = write("in.txt", "9 2 1 0\n" + GRID + "0 0\n0\n");
        String neighbours = dir.resolve("out.nb").toString();
        new Delaunay(input).exec(out(), neighbours, null, false, null, true);

        Map<Integer, Set<Integer>> byId = new HashMap<>();
        lines(out()).stream().skip(1).map(l -> l.split("\t"))
                .forEach(p -> byId.put(Integer.valueOf(p[0]), t(Integer.valueOf(p[1]), Integer.valueOf(p[2]), Integer.valueOf(p[3]))));
        List<String> lines = lines(neighbours);
        // A 3x3 grid gives 8 triangles, so the file has a header and eight lines.
        assertEquals("8 3", lines.get(0));
        assertEquals(9, lines.size());
        for (String line : lines.subList(1, lines.size())) {
            List<Integer> ids = Arrays.stream(line.split(" ")).map(Integer::valueOf).collect(Collectors.toList());
            // Expected neighbours are rebuilt from the .ele file as the other triangles sharing
            // exactly two corners, that is, one edge.
            Set<Integer> expected = byId.keySet().stream().filter(id -> !id.equals(ids.get(0))).filter(id -> {
                Set<Integer> shared = new HashSet<>(byId.get(id));
                shared.retainAll(byId.get(ids.get(0)));
                return shared.size() == 2;
            }).collect(Collectors.toSet());
            assertEquals(expected, new HashSet<>(ids.subList(1, ids.size())), line);
        }
    }

    @Test
    void idConstraintsClipTheMeshAndCompleteTheRing() throws Exception {
        String input = write("in.txt", "9 2 1 0\n" + GRID + "0 0\n0\n");
        // The header "5 1" is followed by five bare ids. The ring 2, 3, 9, 8, 4 cuts off corners 1
        // and 7.
        String constraints = write("c.txt", "5 1\n2\n3\n9\n8\n4\n");
        new Delaunay(input).exec(out(), null, constraints, false, null, false);
        // The two corner triangles outside the ring go to .usun.
        assertEquals(Set.of(t(1, 2, 4), t(4, 7, 8)), triangles(out() + ".usun"));
        assertEquals(8, triangles(out()).size());
        // Grid vertex 6 lies on ring segment 3-9, so the final ring inserts it between them,
        // giving six ids.
        assertEquals(List.of("6 1", "2", "3", "6", "9", "8", "4"), lines(out() + "final.zak"));

        // The same ring started at 9, so that 6 lies on its closing edge 3-9.
        new Delaunay(input).exec(out(), null, write("c2.txt", "5 1\n9\n8\n4\n2\n3\n"), false, null, false);
        assertEquals(Set.of(t(1, 2, 4), t(4, 7, 8)), triangles(out() + ".usun"));
        // Here 3-9 is the closing edge, so 6 is appended after 3 at the end.
        assertEquals(List.of("6 1", "9", "8", "4", "2", "3", "6"), lines(out() + "final.zak"));
    }

    @Test
    void fullVertexConstraintsClipTheMesh() throws Exception {
        String input = write("in.txt", "9 2 1 0\n" + GRID + "0 0\n0\n");
        // The header "4 0" is followed by full vertex lines (id, x, y, z) instead of bare ids. The
        // ring 2, 6, 8, 4 cuts off all four corners.
        String constraints = write("c.txt", "4 0\n2 1 0 2\n6 2 1 2\n8 1 2 2\n4 0 1 3\n");
        new Delaunay(input).exec(out(), null, constraints, false, null, true);
        assertEquals(Set.of(t(1, 2, 4), t(2, 3, 6), t(4, 7, 8), t(6, 8, 9)), triangles(out() + ".usun"));
    }

    @Test
    void optimizeSwapsEdgeSpanningLargerZRange() throws Exception {
        String input = write("in.txt", "4 2 1 0\n" + RHOMBUS + "0 0\n0\n");
        new Delaunay(input).exec(out(), null, null, false, null, true);
        // With optimize off, the Delaunay diagonal 3-4 splits the rhombus.
        assertEquals(Set.of(t(1, 3, 4), t(2, 3, 4)), triangles(out()));
        // The shared edge 3-4 spans z 10 to 0, the opposite corners 1 and 2 span none.
        new Delaunay(input).exec(out(), null, null, true, null, true);
        // With optimize on, the mesh takes diagonal 1-2 instead.
        assertEquals(Set.of(t(1, 2, 3), t(1, 2, 4)), triangles(out()));
    }

    @Test
    void autoBorderStripsObtuseBorderTriangles() throws Exception {
        // Vertex 2 is lifted off the bottom edge, leaving the border triangle 1-2-3 with a 163
        // degree angle.
        String input = write("in.txt", "9 2 1 0\n" + GRID.replace("2 1 0 2", "2 1 0.15 2") + "0 0\n0\n");
        new Delaunay(input).exec(out(), null, null, false, "120", true);
        // Only 1-2-3 breaks the 120 limit and is stripped.
        assertEquals(Set.of(t(1, 2, 3)), triangles(out() + ".usun"));
        List<String> ring = lines(out() + ".zak");
        assertEquals("8 1", ring.get(0));
        // With 1-2-3 gone the ring runs through 2 and holds every vertex except the centre 5.
        assertEquals(Set.of("1", "2", "3", "4", "6", "7", "8", "9"), new HashSet<>(ring.subList(1, ring.size())));
        assertFalse(triangles(out()).isEmpty());
    }
}
