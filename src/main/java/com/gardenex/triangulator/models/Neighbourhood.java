/*
 * Pairs one base triangle with a set of neighbouring triangles. Both fields start null, and both
 * setters return this for chaining.
 */
package com.gardenex.triangulator.models;

import java.util.Set;

public class Neighbourhood {
    private Triangle base;
    private Set<Triangle> neighbours;

    public Triangle getBase() {
        return base;
    }

    public Neighbourhood setBase(Triangle base) {
        this.base = base;
        return this;
    }

    public Set<Triangle> getNeighbours() {
        return neighbours;
    }

    public Neighbourhood setNeighbours(Set<Triangle> neighbours) {
        this.neighbours = neighbours;
        return this;
    }
}
