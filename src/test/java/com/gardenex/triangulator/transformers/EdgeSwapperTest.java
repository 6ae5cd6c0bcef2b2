/*
 * Checks EdgeSwapper.isConvex on four vertices given in ring order. An empty Network and edge list
 * are enough to construct the swapper for this call.
 */
package com.gardenex.triangulator.transformers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardenex.triangulator.models.Network;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.tinfour.common.Vertex;

class EdgeSwapperTest {

    @Test
    void onlyAConvexQuadrilateralIsConvex() {
        EdgeSwapper swapper = new EdgeSwapper(new Network(List.of()), List.of());
        assertTrue(swapper.isConvex(List.of(new Vertex(0, 0, 0), new Vertex(1, 0, 0), new Vertex(1, 1, 0), new Vertex(0, 1, 0))));
        // (0.5, 0.5) lies inside the triangle formed by the other three points, so the corner
        // there turns inward.
        assertFalse(swapper.isConvex(List.of(new Vertex(0, 0, 0), new Vertex(2, 0, 0), new Vertex(0.5, 0.5, 0), new Vertex(0, 2, 0))));
    }
}
