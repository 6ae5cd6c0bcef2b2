/*
 * Contract for a collection of triangles addressed and replaced by id.
 */
package com.gardenex.triangulator.models;

import java.util.List;

public interface iNetwork {
    List<Triangle> getTriangles();

    Triangle getTriangle(Integer id);

    void setTriangle(Triangle t);

    boolean containsId(Integer id);

    int size();
}
