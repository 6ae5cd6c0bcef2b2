/*
 * Tests AutoBorder.isCorrectTriangle on single triangles. Each AutoBorder gets an empty triangle
 * list and a map holding just the three vertices by id.
 */
package com.gardenex.triangulator.constraint;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardenex.triangulator.models.Triangle;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.tinfour.common.Vertex;

class AutoBorderTest {

    private static boolean isCorrect(Vertex a, Vertex b, Vertex c, int maxAngle) {
        AutoBorder autoBorder = new AutoBorder(List.of(), Map.of(a.getIndex(), a, b.getIndex(), b, c.getIndex(), c), maxAngle);
        return autoBorder.isCorrectTriangle(new Triangle(a, b, c));
    }

    @Test
    void triangleIsCorrectOnlyWhileEveryAngleIsUnderTheLimit() {
        // A right isosceles triangle has 90 degrees as its largest angle, which is under 120.
        assertTrue(isCorrect(new Vertex(0, 0, 0, 1), new Vertex(1, 0, 0, 2), new Vertex(0, 1, 0, 3), 120));

        // A 125 degree angle at the lowest id, with sides 1 and 1.2.
        double angle = Math.toRadians(125);
        Vertex obtuse = new Vertex(0, 0, 0, 1);
        Vertex b = new Vertex(1, 0, 0, 2);
        // c lies 1.2 from the origin at 125 degrees from the x axis, so the angle at vertex 1
        // between b and c is 125.
        Vertex c = new Vertex(1.2 * Math.cos(angle), 1.2 * Math.sin(angle), 0, 3);
        assertFalse(isCorrect(obtuse, b, c, 120));
        // Raising the limit to 130 accepts the same triangle, so the limit alone decides.
        assertTrue(isCorrect(obtuse, b, c, 130));
    }
}
