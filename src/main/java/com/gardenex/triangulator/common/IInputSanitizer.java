/*
 * Interface implemented by InputSanitizer for finding coinciding vertices, removing all but one of
 * each group, and inserting vertices that lie on border edges.
 */
package com.gardenex.triangulator.common;

import com.gardenex.triangulator.models.InputData;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.tinfour.common.Vertex;

public interface IInputSanitizer {
    List<Set<Vertex>> findDuplicates();

    InputData removeAndSaveDuplicates(List<Set<Vertex>> duplicates, String outputPath) throws IOException;

    List<Vertex> addContainedVerticesToBorder(List<Vertex> constraintVertices);
}
