/*
 * Persists GUI settings between runs as string entries under one node of the user's
 * java.util.prefs tree. Each getter reads its key with a default for when nothing is stored yet,
 * and each setter overwrites its key. The window position is kept as a single "x,y" string that
 * the getters split back into two coordinates. resetToDefaults restores only the output-related
 * settings.
 */
package com.weldabex.pairwise.gui.util;

import com.weldabex.pairwise.utilities.Locale;

import java.awt.GraphicsEnvironment;
import java.awt.Point;

public class Preferences {

    // Defaults
    public static final String DEFAULT_BLANK = "";
    public static final String DEFAULT_ADDL_OUTPUT = "None";
    /**
     * Computed once when the class loads, from the delimiter of the locale's CSV preference,
     * converted to a one-character string.
     */
    public static final String SYSTEM_DELIMITER = String.valueOf((char) (Locale
            .getLocale()
            .getCsvPreference()
            .getDelimiterChar()));

    private static final String PACKAGE = "/com/weldabex/pairwise";
    private static final String POSITION = "position",
            LAST_INPUT_LOCATION = "last_input_location",
            LAST_OUTPUT_LOCATION = "last_output_location",
            OUTPUT_DIRECTORY = "output_directory",
            OUTPUT_FILENAME = "filename",
            CHARSET = "charset",
            DELIMITER = "delimiter",
            ADDL_OUTPUT = "addl_output";
    /**
     * Settings are stored per user rather than system-wide, under the PACKAGE path.
     */
    private static final java.util.prefs.Preferences preferences = java.util.prefs.Preferences.userRoot()
            .node(PACKAGE);

    // Absolute position of the main window
    public static double getPositionX() {
        // Splitting on the comma is reliable because the setter writes each double with
        // Double.toString, which always uses a dot as its decimal separator; a stored "120.5,80.0"
        // yields 120.5 here and 80.0 in getPositionY.
        return Double.parseDouble(getPosition().split(",")[0]);
    }

    public static double getPositionY() {
        return Double.parseDouble(getPosition().split(",")[1]);
    }

    private static String getPosition() {
        // With no stored position, the centre point of the local graphics environment is used,
        // written from int coordinates such as 960,540, which parse the same way.
        final Point p = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
        return preferences.get(POSITION, p.x + "," + p.y);
    }

    public static void setPosition(double x, double y) {
        preferences.put(POSITION, x + "," + y);
    }

    // The last input file location
    public static String getLastInputLocation() {
        return preferences.get(LAST_INPUT_LOCATION, DEFAULT_BLANK);
    }

    public static void setLastInputLocation(final String lastInputLocation) {
        preferences.put(LAST_INPUT_LOCATION, lastInputLocation);
    }

    // The last output file location
    public static String getLastOutputLocation() {
        return preferences.get(LAST_OUTPUT_LOCATION, DEFAULT_BLANK);
    }

    public static void setLastOutputLocation(final String lastOutputLocation) {
        preferences.put(LAST_OUTPUT_LOCATION, lastOutputLocation);
    }

    // The output directory
    public static String getOutputDirectory() {
        return preferences.get(OUTPUT_DIRECTORY, DEFAULT_BLANK);
    }

    public static void setOutputDirectory(final String outputDirectory) {
        preferences.put(OUTPUT_DIRECTORY, outputDirectory);
    }

    // The output filename of generated file
    public static String getOutputFilename() {
        return preferences.get(OUTPUT_FILENAME, DEFAULT_BLANK);
    }

    public static void setOutputFilename(final String outputFilename) {
        preferences.put(OUTPUT_FILENAME, outputFilename);
    }

    // The character set
    public static String getCharset() {
        return preferences.get(CHARSET, DEFAULT_BLANK);
    }

    public static void setCharset(final String charset) {
        preferences.put(CHARSET, charset);
    }

    // The delimiter used in reading/writing file
    public static String getDelimiter() {
        return preferences.get(DELIMITER, DEFAULT_BLANK);
    }

    public static void setDelimiter(final String delimiter) {
        preferences.put(DELIMITER, delimiter);
    }

    // The additional output format
    public static String getAddlOutput() {
        // Unlike the other text settings, this one falls back to DEFAULT_ADDL_OUTPUT rather than
        // DEFAULT_BLANK.
        return preferences.get(ADDL_OUTPUT, DEFAULT_ADDL_OUTPUT);
    }

    public static void setAddlOutput(final String addlOutput) {
        preferences.put(ADDL_OUTPUT, addlOutput);
    }

    /**
     * Position and the last input and output locations are left untouched, so the window placement
     * and last-used locations survive a reset.
     */
    public static void resetToDefaults() {
        setOutputDirectory(DEFAULT_BLANK);
        setOutputFilename(DEFAULT_BLANK);
        setCharset(DEFAULT_BLANK);
        setDelimiter(DEFAULT_BLANK);
        setAddlOutput(DEFAULT_ADDL_OUTPUT);
    }
}
