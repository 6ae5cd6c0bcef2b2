/*
 * Checks that getBorderVertices chains unordered edges of mixed direction into one ring, and that
 * it fails on a chain that never closes.
 */
package com.gardenex.triangulator.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gardenex.triangulator.models.Edge;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class TriangleOperationsTest {

    @Test
    void borderEdgesChainIntoARingWhateverTheirDirection() {
        List<Edge> ring = new ArrayList<>(List.of(new Edge(1, 2), new Edge(4, 1), new Edge(3, 2), new Edge(3, 4)));
        // From 1-2 the walk uses 3-2 and 4-1 reversed: 2 to 3, 3 to 4, then back to 1. Each vertex
        // is listed once.
        assertEquals(List.of(1, 2, 3, 4), TriangleOperations.getBorderVertices(ring));

        List<Edge> open = new ArrayList<>(List.of(new Edge(1, 2), new Edge(2, 3)));
        // After 1-2-3 no edge leads on from 3, which surfaces as NoSuchElementException.
        assertThrows(NoSuchElementException.class, () -> TriangleOperations.getBorderVertices(open));
    }
}
