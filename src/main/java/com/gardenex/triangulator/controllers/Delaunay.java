/*
 * Runs the triangulation pipeline: exec reads vertices from the input path, optionally loads a
 * constraint border and removes duplicate vertices, builds a constrained tinfour TIN and turns it
 * into Triangle objects. The triangles may then be improved by edge swapping, trimmed by
 * AutoBorder or checked against the polygon constraint. Removed triangles are written to side
 * files, and finally neighbour lists and the triangle file are saved. inputData carries state
 * between steps and is replaced by reading and by deduplication, so later steps see the cleaned
 * data.
 */
package com.gardenex.triangulator.controllers;

import com.gardenex.triangulator.common.FileOperations;
import com.gardenex.triangulator.common.IInputSanitizer;
import com.gardenex.triangulator.common.InputSanitizer;
import com.gardenex.triangulator.common.MathOperations;
import com.gardenex.triangulator.common.TriangleOperations;
import com.gardenex.triangulator.constraint.AutoBorder;
import com.gardenex.triangulator.constraint.ConstraintFactory;
import com.gardenex.triangulator.models.ConstraintData;
import com.gardenex.triangulator.models.InputData;
import com.gardenex.triangulator.models.Neighbourhood;
import com.gardenex.triangulator.models.Network;
import com.gardenex.triangulator.models.Triangle;
import com.gardenex.triangulator.transformers.EdgeSwapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.tinfour.common.IConstraint;
import org.tinfour.common.IIncrementalTin;
import org.tinfour.common.IPolyline;
import org.tinfour.common.IQuadEdge;
import org.tinfour.common.LinearConstraint;
import org.tinfour.common.PolygonConstraint;
import org.tinfour.common.Vertex;
import org.tinfour.standard.IncrementalTin;

public class Delaunay {
    private final String input;
    /**
     * Held only during readInput, which closes it.
     */
    private BufferedReader br;
    private InputData inputData;

    public Delaunay(String input) {
        this.input = input;
    }

    /**
     * exec still starts with readInput, which replaces this inputData with what is read from the
     * input path.
     */
    public Delaunay(InputData inputData) {
        this.input = "";
        this.inputData = inputData;
    }


    public void readInput() throws IOException {
        // A missing input file ends the process with status 1 instead of throwing.
        FileOperations.getInputReader(this.input).ifPresentOrElse(
                (value) -> {
                    this.br = value;
                },
                () -> {
                    System.out.printf("Input file %s not found\n", this.input);
                    System.exit(1);
                }
        );
        try {
            // Read or parse errors print the message and exit with status 1.
            this.inputData = FileOperations.readInputFile(this.br);
        } catch (IOException | ParseException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        } finally {
            // On success the reader is closed here; br is only null when the file was not found,
            // and that case has already exited.
            if (this.br != null) {
                this.br.close();
            }
        }
    }

    public void exec(String outputPath, String neighbours, String constraintsPath, boolean optimize, String autoBorder, boolean noDeduplication) throws ParseException, IOException {
        readInput();

        // Must come before deduplication, because the border is rebuilt below from the loaded
        // constraint data.
        if (constraintsPath != null) {
            this.inputData.setConstraintData(FileOperations.readConstraintsFile(constraintsPath));
        }

        if (!noDeduplication) {
            IInputSanitizer sanitizer = new InputSanitizer(this.inputData);
            this.inputData = sanitizer.removeAndSaveDuplicates(sanitizer.findDuplicates(), outputPath);

            if (constraintsPath != null) {
                // The sanitizer's revised border replaces the loaded one, with count reset to the
                // new size, since IDConstraintBuilder.getLinearConstraints iterates up to count.
                List<Vertex> finalBorder = sanitizer.addContainedVerticesToBorder(this.inputData.getConstraintData().getVertices());
                ConstraintData cd = new ConstraintData();

                cd.setType(this.inputData.getConstraintData().getType());
                cd.setCount(finalBorder.size());
                cd.setVertices(finalBorder);

                this.inputData.setConstraintData(cd);

                try {
                    // Saved as outputPath + "final.zak"; a failure only prints the stack trace.
                    FileOperations.saveVertexList(finalBorder.stream().map(Vertex::getIndex).collect(Collectors.toList()), outputPath + "final.zak");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        List<Vertex> vertices = this.inputData.getVertices();
        // Collectors.toMap throws IllegalStateException when two vertices share an index.
        Map<Integer, Vertex> verticesMap = vertices.stream().collect(Collectors.toMap(Vertex::getIndex, Function.identity()));

        List<IConstraint> constraints = new ArrayList<>();

        // The constraints file contributes a linear and a polygon constraint built from the same
        // border; the input's own vertex pairs are appended as two-point linear constraints in
        // either case.
        if (constraintsPath != null) {
            constraints = getConstraints(this.inputData.getConstraintData(), vertices);
        }
        constraints.addAll(getLinearConstraints(verticesMap));

        IIncrementalTin tin = calculateTin(constraints, this.inputData.getVertices());
        // calculateTin returns null only when there are no vertices.
        if (tin == null) {
            System.exit(1);
        }
        List<Triangle> triangles = triangulate(tin);

        if (optimize) {
            EdgeSwapper edgeSwapper = new EdgeSwapper(new Network(triangles), vertices);
            triangles = edgeSwapper.runSwap().getTriangles();
        }

        if (autoBorder != null) {
            autoborder(triangles, verticesMap, outputPath, autoBorder);
        }

        // Runs after autoborder, and both write outputPath + ".usun", so with both options that
        // file ends up holding this step's result.
        if (constraintsPath != null) {
            Constraintor constraintor = new Constraintor(triangles, verticesMap, new MathOperations());
            List<Vertex> cVertices = this.inputData.getConstraintData().getVertices();

            List<Vertex> borderVertices = cVertices.stream()
                    .map(v -> verticesMap.get(v.getIndex()))
                    .collect(Collectors.toList());

            // The triangles list itself is not reduced; triangles outside the polygon are only
            // listed in the side file.
            List<Triangle> removedTriangles = constraintor.getTrianglesOutsideConstrainedArea(borderVertices, constraints);

            try {
                FileOperations.saveRemovedTriangles(outputPath + ".usun", removedTriangles);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (neighbours != null) {
            getNeighbours(triangles, neighbours);
        }

        try {
            // Writes the full triangle list, including any listed as removed in the .usun file.
            FileOperations.savePolyFile(outputPath, triangles);
        } catch (Exception e) {
            System.out.println("Error while saving output file: " + e.getMessage());
        }
    }

    private List<IConstraint> getConstraints(ConstraintData constraintData, List<Vertex> vertices) {
        List<IConstraint> constraints = new ArrayList<>();

        // Two builders of the same type are created from the same data; the factory throws
        // IllegalArgumentException for a type other than 0 or 1.
        LinearConstraint lc = ConstraintFactory.getConstraintBuilder(constraintData, vertices).getLinearConstraint();
        constraints.add(lc);

        PolygonConstraint pc = ConstraintFactory.getConstraintBuilder(constraintData, vertices).getPolygonConstraint();
        constraints.add(pc);
        return constraints;
    }

    public IncrementalTin calculateTin(List<IConstraint> constraints, List<Vertex> vertices) {

        if (vertices == null || vertices.size() == 0) {
            System.out.println("No sufficient input data");
            return null;
        }

        // The argument is the nominal point spacing tinfour uses for its internal tolerances.
        IncrementalTin tin = new IncrementalTin(1);
        // The null argument means no progress monitor.
        tin.add(vertices, null);

        if (constraints == null) {
            return tin;
        }

        // With false, the TIN is not restored to Delaunay conformity after the constraint edges
        // are inserted.
        tin.addConstraints(constraints, false);

        return tin;
    }

    private List<IConstraint> getLinearConstraints(Map<Integer, Vertex> verticesMap) {
        // Each input pair (a, b) becomes a two-point linear constraint, completed before being
        // handed to the TIN.
        List<IConstraint> linearConstraints = new ArrayList<>();
        if (this.inputData.getLinearConstraints().size() > 0) {
            linearConstraints = this.inputData.getLinearConstraints()
                    .stream()
                    .map(p -> new LinearConstraint(verticesMap.get(p.getA()), verticesMap.get(p.getB())))
                    .collect(Collectors.toList());

            linearConstraints.forEach(IPolyline::complete);
        }
        return linearConstraints;
    }

    public List<Triangle> triangulate(IIncrementalTin tin) {
        List<IQuadEdge> edges = tin.getEdges();
        System.out.printf("No of edges: %d\n", edges.size());

        // tin.getEdges gives one edge per vertex pair. Adding each dual supplies both directions,
        // so the triangle on either side of every edge is visited, each triangle three times.
        List<IQuadEdge> dualEdges = edges.stream().map(IQuadEdge::getDual).collect(Collectors.toList());
        edges.addAll(dualEdges);

        Set<Triangle> triangles = new HashSet<>();

        for (IQuadEdge edge : edges) {
            // A null vertex is tinfour's ghost vertex outside the hull; edges touching it belong
            // to no real triangle.
            if (edge.getB() == null) { continue; }
            if (edge.getForward().getB() == null) { continue; }
            if (edge.getA() == null) { continue; }
            IQuadEdge forwardEdge = edge.getForward();
            IQuadEdge reverseEdge = edge.getReverse();

            // The triangle is formed from the start vertices of the edge, its forward edge and its
            // reverse edge; the HashSet relies on Triangle's equals and hashCode to merge the
            // three visits into one.
            triangles.add(new Triangle(edge.getA(), forwardEdge.getA(), reverseEdge.getA()));
        }

        System.out.println("assigning IDs");
        AtomicInteger i = new AtomicInteger();
        // IDs run from 0 in HashSet iteration order, so they do not follow input order.
        triangles.forEach(t -> t.setId(i.getAndIncrement()));

        return new ArrayList<>(triangles);
    }

    public void getNeighbours(List<Triangle> triangles, String neighboursFilePath) {
        // Neighbour sets are computed over the final triangle list, after any swapping.
        INeighbours n = new Neighbours(triangles);

        List<Neighbourhood> neighbourList = triangles.stream()
                .map(t -> {
                    Set<Triangle> adjacentTriangles = n.getNeighbours(t);

                    return new Neighbourhood()
                            .setBase(t)
                            .setNeighbours(adjacentTriangles);
                })
                .collect(Collectors.toList());
        try {
            FileOperations.saveNeighboursFile(neighbourList, neighboursFilePath);
        } catch (IOException e) {
            // A write failure here ends the process with status 1, while failures on the other
            // side files are only printed.
            System.out.println(e.getMessage());
            System.exit(1);
        }
        System.out.println(neighbourList.size());
    }

    private void autoborder(List<Triangle> triangles, Map<Integer, Vertex> vertices, String outputPath, String maxAngle) {
        // The option value is a whole number of degrees; Integer.parseInt throws
        // NumberFormatException otherwise.
        int angle = Integer.parseInt(maxAngle);
        AutoBorder autoBorder = new AutoBorder(triangles, vertices, angle);

        List<Triangle> innerTriangles = autoBorder.removeExternalTriangles();
        // getBorder reads the neighbours left by the last trimming pass, so it must follow
        // removeExternalTriangles.
        List<Integer> borderVertices = TriangleOperations.getBorderVertices(autoBorder.getBorder(innerTriangles));

        try {
            FileOperations.saveConstraints(borderVertices, outputPath + ".zak");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Removed triangles are those of the full list absent from the trimmed one, compared by
        // Triangle's equality.
        List<Triangle> removedTriangles = triangles.parallelStream()
                .filter(t -> !innerTriangles.contains(t))
                .collect(Collectors.toList());
        try {
            FileOperations.saveRemovedTriangles(outputPath + ".usun", removedTriangles);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
