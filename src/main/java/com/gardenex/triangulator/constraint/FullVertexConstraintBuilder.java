/*
 * Builds constraints directly from the Vertex objects held in the constraint data, without looking
 * them up elsewhere.
 */
package com.gardenex.triangulator.constraint;

import com.gardenex.triangulator.models.ConstraintData;

import java.util.List;

import org.tinfour.common.LinearConstraint;
import org.tinfour.common.PolygonConstraint;
import org.tinfour.common.Vertex;

public class FullVertexConstraintBuilder implements ConstraintBuilder {

    private final ConstraintData data;

    public FullVertexConstraintBuilder(ConstraintData data) {
        this.data = data;
    }

    @Override
    public LinearConstraint getLinearConstraint() {

        // A null data gives a null constraint rather than an empty one.
        if (data == null) {
            return null;
        }

        LinearConstraint lc = new LinearConstraint();
        this.data.getVertices().forEach(v -> {
        System.out.println(String.format("Adding Vertex x:%f y:%f, id:%d to pc", v.getX(),
                v.getY(), v.getIndex()));
        lc.add(v);
        });

        // Vertices were added in list order, which sets the line's path; complete() finalises the
        // constraint before it is handed to a TIN.
        lc.complete();
        return lc;
    }

    @Override
    public List<LinearConstraint> getLinearConstraints() {
        // Only the single linear and the polygon constraint are provided. The list form returns
        // null.
        return null;
    }

    @Override
    public PolygonConstraint getPolygonConstraint() {
        // Vertex order in the data sets the polygon outline; complete() finalises it before use.
        PolygonConstraint pc = new PolygonConstraint(this.data.getVertices());
        pc.complete();
        return pc;
    }
}
