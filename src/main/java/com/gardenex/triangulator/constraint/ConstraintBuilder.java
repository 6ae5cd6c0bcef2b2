/*
 * Turns constraint data into tinfour linear and polygon constraints; ConstraintFactory picks the
 * implementation.
 */
package com.gardenex.triangulator.constraint;

import java.util.List;

import org.tinfour.common.LinearConstraint;
import org.tinfour.common.PolygonConstraint;

public interface ConstraintBuilder {
    LinearConstraint getLinearConstraint();
    List<LinearConstraint> getLinearConstraints();
    PolygonConstraint getPolygonConstraint();
}
