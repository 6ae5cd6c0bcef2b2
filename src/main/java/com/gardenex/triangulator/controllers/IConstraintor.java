/*
 * Contract for border and constraint queries over a triangle list: external triangles, their
 * unshared edges, and triangles lying outside a polygon constraint; Constraintor implements it.
 */
package com.gardenex.triangulator.controllers;

import com.gardenex.triangulator.models.Edge;
import com.gardenex.triangulator.models.Triangle;

import java.util.List;

import org.tinfour.common.IConstraint;
import org.tinfour.common.Vertex;

public interface IConstraintor {
    List<Edge> getExternalEdges(Triangle t);

    List<Edge> getBorder(List<Triangle> triangles);

    List<Edge> getBorder();

    List<Triangle> getTrianglesOutsideConstrainedArea(List<Vertex> borderVertices, List<IConstraint> constraints);

    List<Triangle> getExternalTriangles(List<Triangle> triangles);

    List<Triangle> getExternalTriangles();
}
