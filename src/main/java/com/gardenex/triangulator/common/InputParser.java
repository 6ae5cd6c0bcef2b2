package com.gardenex.triangulator.common;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.tinfour.common.Vertex;

/**
 * Parses one "id x y z" line. The separator is treated as a regular expression by String.split.
 */
public class InputParser {
    private final String separator;
    private final NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);

    
    public InputParser(String separator) {
        this.separator = separator;
    }
    /**
     * NumberFormat is not synchronized, so one InputParser should not be used from several
     * threads at once.
     */
    public Vertex parseVertexLine(String vertexLine) throws ParseException {
        String[] items = vertexLine.split(separator);
        if (items.length != 4)
            throw new ParseException("Wrong format. Vertex line is expected to consist of 4 elements", 0);
        
        // NumberFormat.parse reads the leading number and ignores trailing characters, so "1.5x"
        // parses as 1.5.
        return new Vertex(nf.parse(items[1]).doubleValue(), nf.parse(items[2]).doubleValue(), nf.parse(items[3]).doubleValue(), nf.parse(items[0]).intValue());
    }

}
