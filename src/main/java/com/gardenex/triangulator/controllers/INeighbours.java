/*
 * Contract for finding triangles next to a given triangle, or holding a given vertex pair.
 */
package com.gardenex.triangulator.controllers;

import com.gardenex.triangulator.models.Triangle;

import java.util.Collection;
import java.util.Set;

public interface INeighbours {
    Set<Triangle> getNeighbours(Triangle base);

    Collection<Triangle> findTriangleByEdge(int p1, int p2);
}
