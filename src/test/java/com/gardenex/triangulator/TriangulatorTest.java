/*
 * Checks the command-line front end end to end. Each test starts a fresh JVM on the current class
 * path, with the temporary directory as its working directory. It then inspects the exit code and
 * the combined output. run stores both in fields that the assertions read afterwards, so each
 * assertion must follow its own run call. Input files are written into that directory and passed
 * by bare name, which resolves only because the child starts there.
 */
package com.gardenex.triangulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs Triangulator.main in a child JVM, since the option and input checks end in System.exit.
 */
class TriangulatorTest {

    @TempDir
    Path dir;

    private int exitCode;
    private String output;

    private void run(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Triangulator.class.getName()));
        command.addAll(List.of(args));
        // Merging stderr into stdout lets one read capture every message. Reading to end of stream
        // before waitFor keeps the child from blocking on a full pipe.
        Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        exitCode = p.waitFor();
    }

    private void assertFails(String message, String... args) throws IOException, InterruptedException {
        run(args);
        // The captured output is passed as the failure message, so a wrong code or text shows what
        // the child printed.
        assertEquals(1, exitCode, output);
        assertTrue(output.contains(message), output);
    }

    private String input(String name, String content) throws IOException {
        Files.writeString(dir.resolve(name), content);
        return name;
    }

    @Test
    void helpPrintsEveryOptionAndExitsZero() throws Exception {
        // -help must win and exit 0 even though the input names a file that does not exist.
        run("-help", "-input", "missing.txt");
        assertEquals(0, exitCode, output);
        for (String option : List.of("-input", "-output", "-neighbours", "-const", "-optimize", "-nodedup", "-autoborder")) {
            assertTrue(output.contains(option), option);
        }
    }

    @Test
    void badOptionsAreRefused() throws Exception {
        assertFails("Input file missing", "-output", "out.ele");
        assertFails("Autoborder can't be used together with defined constraint", "-input", "a.txt", "-autoborder", "120", "-const", "c.txt");
        // An option the parser does not know must fail with the usage text.
        assertFails("usage: ", "-input", "a.txt", "-unknown");
    }

    @Test
    void badInputFilesAreRefused() throws Exception {
        assertFails("File missing.txt not found", "-input", "missing.txt");
        // The header "1 2 1" has three fields instead of four. The rest of the file matches the
        // expected layout: vertex lines, segment header "0 0" and footer "0".
        assertFails("Header line should contain exactly 4 elements", "-input", input("header.txt", "1 2 1\n1 0 0 0\n0 0\n0\n"));
        // The vertex line lacks its fourth field and must be echoed back between bars.
        assertFails("Failing line: |1 0 0|", "-input", input("vertex.txt", "1 2 1 0\n1 0 0\n0 0\n0\n"));
        // The header promises two vertices but only one line follows.
        assertFails("Line count set in header does not match", "-input", input("count.txt", "2 2 1 0\n1 0 0 0\n0 0\n0\n"));
        // The final "0" line is left out.
        assertFails("Footer line not found", "-input", input("footer.txt", "1 2 1 0\n1 0 0 0\n0 0\n"));
    }
}
