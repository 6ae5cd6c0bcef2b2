/*
 * Chooses a constraint builder by the data's type code: 0 uses the vertices stored in the data, 1
 * looks them up by index in the given vertex list; any other code throws IllegalArgumentException.
 */
package com.gardenex.triangulator.constraint;

import com.gardenex.triangulator.models.ConstraintData;

import java.util.List;

import org.tinfour.common.Vertex;

public class ConstraintFactory {
    public static ConstraintBuilder getConstraintBuilder(ConstraintData data, List<Vertex> vertices) {
        if (data.getType() == 0) {
            return new FullVertexConstraintBuilder(data);
        } else if (data.getType() == 1) {
            return new IDConstraintBuilder(data, vertices);
        } else {
            throw new IllegalArgumentException("Constraint type can only take either 0 or 1 as value!");
        }
    }
}
