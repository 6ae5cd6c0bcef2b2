/*
 * Builds constraints from vertex indices: each vertex in the constraint data is replaced by the
 * vertex with the same index from the list given to the constructor, so the constraints hold those
 * instances rather than the data's own copies.
 */
package com.gardenex.triangulator.constraint;

import com.gardenex.triangulator.models.ConstraintData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.tinfour.common.LinearConstraint;
import org.tinfour.common.PolygonConstraint;
import org.tinfour.common.Vertex;

public class IDConstraintBuilder implements ConstraintBuilder {


    private final ConstraintData data;
    private final Map<Integer, Vertex> inputVertices;


    public IDConstraintBuilder(ConstraintData data, List<Vertex> vertices) {
        this.data = data;
        // Collectors.toMap throws IllegalStateException if two input vertices share an index.
        this.inputVertices = vertices.stream().collect(Collectors.toMap(Vertex::getIndex, Function.identity()));
    }

    @Override
    public LinearConstraint getLinearConstraint() {

        if (data == null) {
            return null;
        }
        // An index absent from the input list maps to null in constraintVertices.
        List<Vertex> constraintVertices = data.getVertices().stream().map(e -> this.inputVertices.get(e.getIndex())).collect(Collectors.toList());
        System.out.println(String.format("Adding %d vertices to the linear constraint defining border", constraintVertices.size()));
        LinearConstraint lc = new LinearConstraint(constraintVertices);
        lc.complete();
        return lc;
    }

    @Override
    public List<LinearConstraint> getLinearConstraints() {
        List<LinearConstraint> lc = new ArrayList<>();

        // Links consecutive vertices into two-point segments, then adds a closing segment from the
        // last to the first: vertices p, q, r with count 3 give p-q, q-r and r-p. Count must be
        // from 1 up to the list size; with count 1 the only segment joins the vertex to itself.
        Vertex a = this.inputVertices.get(this.data.getVertices().get(0).getIndex());
        for (int i = 1; i < this.data.getCount(); i++) {
            Vertex b = this.inputVertices.get(this.data.getVertices().get(i).getIndex());
            LinearConstraint c = new LinearConstraint(a, b);
            c.complete();
            lc.add(c);
            a = b;
        }
        LinearConstraint c = new LinearConstraint(this.inputVertices.get(this.data.getVertices().get(this.data.getCount() - 1).getIndex()), this.inputVertices.get(this.data.getVertices().get(0).getIndex()));
        c.complete();
        lc.add(c);

        return lc;
    }

    @Override
    public PolygonConstraint getPolygonConstraint() {
        List<Vertex> constraintVertices = this.data.getVertices().stream()
                .map(e -> this.inputVertices.get(e.getIndex()))
                .collect(Collectors.toList());

        PolygonConstraint pc = new PolygonConstraint(constraintVertices);
        pc.complete();
        return pc;
    }
}
