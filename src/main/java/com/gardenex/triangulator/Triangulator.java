/*
 * Reads command-line options with Apache Commons CLI, checks them, then builds a Delaunay from the
 * input path and passes the other option values to its exec method. An unrecognised option prints
 * help and exits with status 1, and any other parse error prints a stack trace and exits with
 * status 1.
 */
package com.gardenex.triangulator;

import com.gardenex.triangulator.controllers.Delaunay;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.UnrecognizedOptionException;

public class Triangulator {

    public static void main(String[] args) {

        System.out.print("Delaunay triangulator\n");

        CommandLine cmd = null;

        Triangulator tr = new Triangulator();
        Options opt = tr.getCliOptions();

        try {
            CommandLineParser parser = new DefaultParser();
            cmd = parser.parse(opt, args);
            // optionsValid exits with status 0 on -help, so reaching false means a real validation
            // failure.
            if (!tr.optionsValid(cmd, opt)) {
                System.exit(1);
            }

        } catch (UnrecognizedOptionException e) {
            new HelpFormatter().printHelp("trinagulator", opt);
            System.exit(1);
        } catch (ParseException e) {
            e.printStackTrace();
            System.exit(1);
        }
        // cmd is non-null here because every failing path above ends in System.exit.
        try {
            Delaunay dt = new Delaunay(cmd.getOptionValue("input"));
            // Options missing from the command line arrive as null values; optimize and nodedup
            // take no argument, so only their presence is passed.
            dt.exec(cmd.getOptionValue("output"), cmd.getOptionValue("neighbours"), cmd.getOptionValue("const"), cmd.hasOption("optimize"), cmd.getOptionValue("autoborder"), cmd.hasOption("nodedup"));
        } catch (IOException | java.text.ParseException e) {
            // Errors from reading or triangulating are only printed, and main then returns without
            // setting an exit status.
            e.printStackTrace();
        }



    }

    /**
     * All options except optimize and nodedup take exactly one argument value.
     */
    private Options getCliOptions() {
        Options cliOptions = new Options();
        cliOptions.addOption("help", false, "Display this message");
        cliOptions.addOption("input", true, "Input file. either .poly or .txt");
        cliOptions.addOption("output", true, "Output file - use 4.1.ele if not defined");
        cliOptions.addOption("neighbours", true, "Neighbours file - will be created only if filename is defined");
        cliOptions.addOption("const", true, "Constraints file");
        cliOptions.addOption("optimize", "Run Z-Axis optimization");
        cliOptions.addOption("nodedup", "Do not sanitize input data");
        cliOptions.addOption("autoborder", true, "Find border automatically");
        return cliOptions;
    }


    /**
     * Help is checked first so that -help works without an input file; autoborder and const are
     * rejected together.
     */
    private boolean optionsValid(CommandLine cmd, Options opt) {
        if (cmd.hasOption("help")) {
            new HelpFormatter().printHelp("joptd", opt);
            System.exit(0);
        }

        if (!cmd.hasOption("input")) {
            System.out.println("Input file missing");
            return false;
        }

        if (cmd.hasOption("autoborder") && cmd.hasOption("const")) {
            System.out.println("Autoborder can't be used together with defined constraint");
            return false;
        }

        return true;
    }
}
