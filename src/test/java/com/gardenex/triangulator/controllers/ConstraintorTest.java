/*
 * Builds two triangles over a unit square that share the diagonal 1-3. It checks that
 * Constraintor.getBorder returns only the four outer sides.
 */
package com.gardenex.triangulator.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.gardenex.triangulator.common.MathOperations;
import com.gardenex.triangulator.models.Edge;
import com.gardenex.triangulator.models.Triangle;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.tinfour.common.Vertex;

class ConstraintorTest {

    @Test
    void sharedEdgeIsNotOnTheBorderWhicheverWayItRuns() {
        Vertex v1 = new Vertex(0, 0, 0, 1);
        Vertex v2 = new Vertex(1, 0, 0, 2);
        Vertex v3 = new Vertex(1, 1, 0, 3);
        Vertex v4 = new Vertex(0, 1, 0, 4);
        // Triangle 1-2-3 has the edge 3-1, triangle 1-3-4 has it as 1-3.
        List<Triangle> triangles = List.of(new Triangle(v1, v2, v3).setId(0), new Triangle(v1, v3, v4).setId(1));
        Constraintor constraintor = new Constraintor(triangles, Map.of(1, v1, 2, v2, 3, v3, 4, v4), new MathOperations());

        List<Edge> border = constraintor.getBorder();
        // The expected border is 1-2, 2-3, 3-4 and 4-1. The diagonal appears once in each triangle
        // with opposite direction and must still count as shared.
        assertEquals(4, border.size());
        assertFalse(border.contains(new Edge(1, 3)));
        // Both orientations are asserted because contains goes through Edge.equals, which ignores
        // direction.
        assertFalse(border.contains(new Edge(3, 1)));
    }
}
