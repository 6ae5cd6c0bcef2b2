/*
 * Holds an unordered pair of vertex ids, so a segment compares and hashes the same whichever end
 * was listed first.
 */
package com.gardenex.triangulator.models;

import java.util.Objects;

/**
 * A segment between two vertex indices. The direction plays no part in equality, so (1,2) equals
 * (2,1) and both hash alike.
 */
public class Edge {
    private final Integer a;
    private final Integer b;

    public Edge(Integer a, Integer b) {
        this.a = a;
        this.b = b;
    }

    public Integer getA() {
        return a;
    }

    public Integer getB() {
        return b;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Edge)) {
            return false;
        }
        Edge e = (Edge) obj;
        // Accepts the pair in the same order or swapped. Objects.equals lets either end be null,
        // so Edge(null, 1) equals Edge(1, null).
        return (Objects.equals(a, e.a) && Objects.equals(b, e.b))
                || (Objects.equals(a, e.b) && Objects.equals(b, e.a));
    }

    @Override
    public int hashCode() {
        // A sum does not depend on order, so swapped edges hash alike, as equals requires.
        // Edge(1,2) and Edge(2,1) both give 3 because an Integer hashes to its value. Unrelated
        // pairs with the same sum, such as (0,3), collide.
        return Objects.hashCode(a) + Objects.hashCode(b);
    }
}
