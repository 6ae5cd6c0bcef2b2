/*
 * Returns the midpoint of segment v0 to v1 with z set to 0; when the x values differ by at most
 * DELTA, the y values are averaged directly instead of dividing by a near-zero slope.
 */
package com.gardenex.triangulator.common;

import org.tinfour.common.Vertex;

public class MathOperations {



    private static final double DELTA = 0.00001;

    public Vertex getPointOnLine(Vertex v0, Vertex v1){
        if(Math.abs(v0.getX() - v1.getX()) <= DELTA){
            double y = v0.getY() + (v1.getY() - v0.getY()) / 2;
            return new Vertex(v0.getX(), y, 0);
        }
        double gradient = (v1.getY() - v0.getY()) / (v1.getX() - v0.getX());
        double x3 = v0.getX() + (v1.getX() - v0.getX()) / 2;
        double y3 = gradient * (x3 - v0.getX()) + v0.getY();

        return new Vertex(x3, y3, 0);
    }

}
