package com.weldabex.pairwise;

import com.weldabex.pairwise.exception.PairwiseException;
import com.weldabex.pairwise.gui.Gui;
import com.weldabex.pairwise.process.Pairwise;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Entry point of the Pairwise tool. Starts the GUI when no arguments are given, otherwise runs the tool from the
 * command line.
 */
public class MainRunner {

    /**
     * Runs the GUI without arguments. Otherwise, arguments starting with - are read as properties, the remaining
     * one or two arguments are the input file and, optionally, the output file.
     *
     * @param args      the arguments supplied
     */
    public static void main(String... args) {
        // Any argument, even one that is only an option, selects the command line; the GUI starts
        // only when there are no arguments at all.
        if (args.length == 0) {
            Gui.run(args);
        } else {
            Properties properties = getProperties(args);
            // Every argument not starting with - is taken as a file name: the first is the input
            // file, the second, if given, the output file.
            String[] files = Arrays.stream(args).filter(s -> !s.startsWith("-")).toArray(String[]::new);
            int parmLength = files.length;

            // Only one or two file names are accepted; none or more than two fails before any file
            // is opened.
            if (parmLength == 0) {
                throw new PairwiseException(PairwiseException.Code.INPUT_FILE_NOT_PROVIDED);
            } else if (parmLength > 2) {
                throw new PairwiseException(PairwiseException.Code.RUNNER_INVALID_PARAMETERS);
            }
            
            if (parmLength == 1) {
                new Pairwise(files[0]).withProperties(properties).getTests();
            } else {
                new Pairwise(files[0], files[1]).withProperties(properties).getTests();
            }
        }
    }
    
    /**
     * Constructs properties from the arguments starting with -, one per line.
     * 
     * @param args     configuration arguments
     * @return         the properties.
     */
    private static Properties getProperties(final String... args) {
        List<String> list = Arrays.stream(args)
            .filter(s -> s.startsWith("-"))
            .collect(Collectors.toList());
        
        try {
            Properties properties = new Properties();
            // The options are joined into properties text, one per line, and each key keeps its
            // dash. For example, "-a=1" and "-b=2" become "-a=1" and "-b=2" on two lines, giving
            // keys "-a" and "-b" with values "1" and "2".
            properties.load(new ByteArrayInputStream(StringUtils.join(list, System.lineSeparator()).getBytes()));
            return properties;
        } catch (IOException e) {
            throw new PairwiseException(PairwiseException.Code.ERROR_READING_FILE);
        }
    }
}
