/*
 * Interface for trimming unwanted outer triangles off a triangulation.
 */
package com.gardenex.triangulator.constraint;

import com.gardenex.triangulator.models.Triangle;

import java.util.List;

public interface IAutoBorder {
    List<Triangle> removeExternalTriangles();
}
