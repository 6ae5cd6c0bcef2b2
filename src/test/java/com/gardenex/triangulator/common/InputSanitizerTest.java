/*
 * Tests duplicate detection and removal on InputData built in memory. findDuplicates groups
 * vertices whose positions match after rounding. removeAndSaveDuplicates returns the reduced data
 * and writes a .duplicates file next to the given output path. The constraint vertices decide
 * which member of a group survives.
 */
package com.gardenex.triangulator.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gardenex.triangulator.models.ConstraintData;
import com.gardenex.triangulator.models.InputData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tinfour.common.Vertex;

class InputSanitizerTest {

    @TempDir
    Path dir;

    @Test
    void duplicatesAreFoundByPositionRoundedToTwoDecimals() {
        InputData data = new InputData();
        data.addVertex(new Vertex(1.0, 1.0, 0, 1));
        // 1.004 and 0.996 both round to 1.00, so vertex 2 joins vertex 1 despite its different z.
        // 1.006 rounds to 1.01, which leaves vertex 3 out of any group.
        data.addVertex(new Vertex(1.004, 0.996, 9, 2));
        data.addVertex(new Vertex(1.006, 1.0, 0, 3));

        List<Set<Vertex>> duplicates = new InputSanitizer(data).findDuplicates();
        assertEquals(1, duplicates.size());
        assertEquals(Set.of(1, 2), duplicates.get(0).stream().map(Vertex::getIndex).collect(Collectors.toSet()));
    }

    @Test
    void vertexNamedInConstraintsSurvivesDeduplication() throws Exception {
        InputData data = new InputData();
        data.addVertex(new Vertex(1.0, 1.0, 0, 1));
        data.addVertex(new Vertex(1.0, 1.0, 0, 2));
        // The constraint names id 2 at a position unlike either data vertex, so only the index can
        // tie it to the data and make 2 the survivor.
        data.setConstraintData(new ConstraintData().setVertices(List.of(new Vertex(0, 0, 0, 2))));

        InputSanitizer sanitizer = new InputSanitizer(data);
        String output = dir.resolve("out.ele").toString();
        InputData result = sanitizer.removeAndSaveDuplicates(sanitizer.findDuplicates(), output);

        assertEquals(List.of(2), result.getVertices().stream().map(Vertex::getIndex).collect(Collectors.toList()));
        // The file holds the line "1 1" followed by the removed id, here 1.
        assertEquals(List.of("1 1", "1"), Files.readAllLines(Path.of(output + ".duplicates")));
    }

    @Test
    void duplicatesAllNamedInConstraintsKeepOne() throws Exception {
        InputData data = new InputData();
        data.addVertex(new Vertex(1.0, 1.0, 0, 1));
        data.addVertex(new Vertex(1.0, 1.0, 0, 2));
        data.addVertex(new Vertex(2.0, 1.0, 0, 3));
        // Both members of the 1-2 group appear in the constraint ring, so neither is preferred,
        // yet one must still be dropped.
        data.setConstraintData(new ConstraintData().setVertices(List.of(new Vertex(0, 0, 0, 1), new Vertex(0, 0, 0, 3), new Vertex(0, 0, 0, 2))));

        InputSanitizer sanitizer = new InputSanitizer(data);
        InputData result = sanitizer.removeAndSaveDuplicates(sanitizer.findDuplicates(), dir.resolve("out.ele").toString());

        List<Integer> kept = result.getVertices().stream().map(Vertex::getIndex).collect(Collectors.toList());
        // Vertex 3 stays, plus exactly one of 1 or 2.
        assertEquals(2, kept.size());
        // The ring drops the removed vertex and still names the survivor.
        assertEquals(kept, result.getConstraintData().getVertices().stream().map(Vertex::getIndex).sorted().collect(Collectors.toList()));
    }
}
