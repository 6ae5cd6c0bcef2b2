/*
 * Reads the triangulator's text formats into model objects and writes results as text files.
 * readInputFile expects a four-field header whose first field is the vertex count, then "id x y z"
 * vertex lines, then a two-field line giving how many constraint edge lines follow, and finally a
 * footer line "0". Most malformed input ends the process with System.exit(1) instead of throwing.
 * Each writer encodes UTF-8 and starts with a header line holding the record count.
 */
package com.gardenex.triangulator.common;

import com.gardenex.triangulator.models.ConstraintData;
import com.gardenex.triangulator.models.Edge;
import com.gardenex.triangulator.models.InputData;
import com.gardenex.triangulator.models.Neighbourhood;
import com.gardenex.triangulator.models.Triangle;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.tinfour.common.Vertex;

public class FileOperations {

    private static final String SEPARATOR = " ";

    /**
     * A missing file prints a message and exits with status 1, so a caller that gets a result back
     * always gets a reader.
     */
    public static Optional<BufferedReader> getInputReader(String path) {

        try {
            return Optional.of(new BufferedReader(new FileReader(path)));
        } catch (FileNotFoundException e) {
            System.out.printf("File %s not found! \n", path);
            System.exit(1);
        }
        return Optional.empty();
    }

    /**
     * The caller owns br and must close it; the whole file is read in one pass.
     */
    public static InputData readInputFile(BufferedReader br) throws IOException, ParseException {
        InputData inputData = new InputData();
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        int vertexCount = 0;
        String line = br.readLine();

        String[] headerParts = line.split(SEPARATOR);
        if (headerParts.length != 4) {
            System.out.print("Can't parse header line!\nHeader line should contain exactly 4 elements\n");
            System.exit(1);
        }
        // Locale.US fixes "." as the decimal separator; only the first header field is used, the
        // other three are only counted.
        vertexCount = nf.parse(headerParts[0]).intValue();

        while ((line = br.readLine()) != null) {
            String[] parts = line.split(SEPARATOR);
            // A two-field line ends the vertex section and starts the constraint section; a
            // four-field line is a vertex, and any other field count throws ParseException.
            if (parts.length != 2) {
                if (parts.length != 4) {
                    throw new ParseException("Wrong Line format. expected 4 parsable elements. Failing line: |" + line + "|", 0);
                }
                // Fields are ordered id x y z, while the Vertex constructor takes x, y, z and then
                // the index.
                inputData.addVertex(new Vertex(
                        nf.parse(parts[1]).doubleValue(),
                        nf.parse(parts[2]).doubleValue(),
                        nf.parse(parts[3]).doubleValue(),
                        nf.parse(parts[0]).intValue()
                ));
            } else {
                // Example: "2 0" is followed by two constraint lines, and fields 1 and 2 of each
                // become the edge endpoints while fields 0 and 3 are ignored.
                int dCount = nf.parse(parts[0]).intValue();
                if (dCount > 0) {
                    // Reading stops quietly if the file ends before dCount lines have been read.
                    while (dCount-- > 0 && (line = br.readLine()) != null) {
                        String[] dParts = line.split(SEPARATOR);
                        if (dParts.length != 4) {
                            System.out.println("Can't parse discontinuity line definition: " + line);
                            System.exit(1);
                        }
                        Edge edge = new Edge(
                                nf.parse(dParts[1]).intValue(),
                                nf.parse(dParts[2]).intValue());
                        inputData.addConstraint(edge);
                    }
                }
                // Leaving the loop here makes the next readLine the footer; a file with no
                // two-field line instead reaches end of file and fails the footer check.
                break;
            }
        }
        //sanity check
        if (inputData.getVertexCount() != vertexCount) {
            System.out.print("Line count set in header does not match the actual data in the file. Quitting\n");
            System.exit(1);
        }

        //read footer
        line = br.readLine();
        // The footer must be exactly "0"; a missing line or any other text exits with status 1.
        if (line == null || !line.equals("0")) {
            System.out.println("Footer line not found");
            System.exit(1);
        }

        return inputData;
    }


    /**
     * The second header field picks the layout: "1" means one vertex id per line, "0" means full
     * "id x y z" lines, and any other value leaves the vertex list empty. An IOException is
     * printed and thrown on.
     */
    public static ConstraintData readConstraintsFile(String constraintsFilePath) throws ParseException, IOException {
        BufferedReader br = null;
        List<Vertex> vertices = new ArrayList<>();
        ConstraintData data = new ConstraintData();
        try {
            // Any failure to open is handled inside getInputReader, so the IOException supplier
            // only guards an empty result.
            br = getInputReader(constraintsFilePath).orElseThrow(IOException::new);
            // Field 0 is the count and field 1 the layout type, so a header "5 1" gives count 5
            // and type 1.
            String[] header = br.readLine().split(SEPARATOR);

            if (header[1].equals("1")) {
                vertices = readConstraintPointsById(br);
            }

            if (header[1].equals("0")) {
                vertices = readConstraintPoints(br);
            }

            data.setCount(Integer.parseInt(header[0]))
                    .setType(Integer.parseInt(header[1]))
                    .setVertices(vertices);

        } catch (IOException e) {
            System.out.println("Error reading constraints file");
            throw e;
        } finally {
            if (br != null) {
                br.close();
            }
        }
        return data;

    }

    /**
     * Each non-blank line is read as "id x y z", and blank lines are skipped.
     */
    private static List<Vertex> readConstraintPoints(BufferedReader br) throws IOException, ParseException {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        String line;
        List<Vertex> constraints = new ArrayList<>();
        while ((line = br.readLine()) != null) {
            if (line.equals("")) {
                continue;
            }
            String[] items = line.split(SEPARATOR);
            constraints.add(new Vertex(
                    nf.parse(items[1]).doubleValue(),
                    nf.parse(items[2]).doubleValue(),
                    nf.parse(items[3]).doubleValue(),
                    nf.parse(items[0]).intValue()
            ));
        }
        return constraints;
    }

    /**
     * Each line holds only an id, so every vertex gets coordinates 0, 0, 0 and is flagged
     * synthetic; a blank line throws NumberFormatException.
     */
    private static List<Vertex> readConstraintPointsById(BufferedReader br) throws IOException {
        String line;
        List<Vertex> vertices = new ArrayList<>();
        while ((line = br.readLine()) != null) {
            Vertex vertex = new Vertex(0.0, 0.0, 0.0, Integer.parseInt(line));
            vertex.setSynthetic(true);
            vertices.add(vertex);
        }
        return vertices;
    }

    public static void savePolyFile(String outputPath, List<Triangle> triangles) throws IOException {

        OutputStream os = null;
        Writer w = null;
        try {
            // With no output path the triangles go to 4.1.ele in the working directory.
            String fileName = (outputPath == null ? "4.1.ele" : outputPath);
            os = new FileOutputStream(fileName);
            w = new OutputStreamWriter(os, StandardCharsets.UTF_8);
            // Header is the triangle count followed by the fixed fields 3 and 0; each body line is
            // the id, a tab, then the triangle's own text form.
            w.write(String.format("%d 3 0\n", triangles.size()));
            for (Triangle t : triangles) {
                w.write(String.format("%d\t%s\n", t.getId(), t.toString()));
            }

        } finally {
            // The writer is closed before the stream so its buffered characters are flushed into
            // it.
            if (w != null) {
                w.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }


    public static void saveNeighboursFile(List<Neighbourhood> neighbourList, String neighboursFilePath) throws IOException {
        try (
                OutputStream os = new FileOutputStream(neighboursFilePath);
                Writer w = new OutputStreamWriter(os, StandardCharsets.UTF_8);) {
            // Each body line is the base vertex id followed by its neighbours' ids, separated by
            // single spaces.
            w.write(String.format("%d 3\n", neighbourList.size()));
            for (Neighbourhood n : neighbourList) {
                StringBuilder sb = new StringBuilder(n.getBase().getId() + "");
                n.getNeighbours().forEach(nn -> {
                    sb.append(" ").append(nn.getId());
                });
                sb.append("\n");
                w.write(sb.toString());
            }
        }
    }

    public static void saveVertexList(List<Integer> vertices, String path) throws IOException {

        try (
                OutputStream os = new FileOutputStream(path);
                Writer w = new OutputStreamWriter(os, StandardCharsets.UTF_8);
        ) {
            // Writes a header of count and layout 1 and then one id per line, the layout that
            // readConstraintsFile reads back by id.
            w.write(String.format("%d 1\n", vertices.size()));
            for (Integer v : vertices) {
                w.write(v + "\n");
            }
        }
    }

    public static void saveConstraints(List<Integer> vertices, String path) throws IOException {
        saveVertexList(vertices, path);
    }

    public static void saveRemovedTriangles(String path, List<Triangle> removedTriangles) throws IOException {
        savePolyFile(path, removedTriangles);
    }
}
