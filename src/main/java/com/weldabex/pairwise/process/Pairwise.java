package com.weldabex.pairwise.process;

import com.weldabex.pairwise.algorithm.Algorithm;
import com.weldabex.pairwise.algorithm.CancelledException;
import com.weldabex.pairwise.algorithm.weldabex.WeldaBexAlgorithm;
import com.weldabex.pairwise.criteria.Criteria;
import com.weldabex.pairwise.filehandler.FileHandler;
import com.weldabex.pairwise.row.Row;
import com.weldabex.pairwise.row.RowPairs;
import com.weldabex.pairwise.utilities.Analytics;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

/**
 * One run of the Pairwise tool: reads the input file, generates the tests and writes them.
 */
public class Pairwise {

  /** The properties of the command line, named like the preferences. */
  private static final String CHARSET = "-charset",
      DELIMITER = "-delimiter",
      ADDL_OUTPUT = "-addl_output";

  private final Progress progress = new Progress();
  private String inputFilename;
  private String outputFilename;
  private Charset charset;
  private Character separator;
  private String additionalOutput;
  private volatile boolean cancelled;
  private FileHandler fileHandler;
  private Algorithm algorithm;

  public Pairwise() {
    clear();
  }

  public Pairwise(final String inputFilename) {
    this();
    withInputFilename(inputFilename);
  }

  public Pairwise(final String inputFilename, final String outputFilename) {
    this(inputFilename);
    withOutputFilename(outputFilename);
  }

  public Pairwise withInputFilename(final String inputFilename) {
    this.inputFilename = inputFilename;
    return this;
  }

  /**
   * @param outputFilename  the output file, or a directory to write the file named after the input in.
   */
  public Pairwise withOutputFilename(final String outputFilename) {
    this.outputFilename = outputFilename;
    return this;
  }

  public Pairwise withCharset(final String charset) {
    this.charset = Charset.forName(charset);
    return this;
  }

  /**
   * @param separator  its first character is the delimiter.
   */
  public Pairwise withSeparator(final String separator) {
    this.separator = separator.charAt(0);
    return this;
  }

  /**
   * @param additionalOutput  "XML", "JSON" or "None".
   */
  public Pairwise withAdditionalOutput(final String additionalOutput) {
    this.additionalOutput = additionalOutput;
    return this;
  }

  /**
   * @param properties  -charset, -delimiter and -addl_output, as given on the command line.
   */
  public Pairwise withProperties(final Properties properties) {
    Optional.ofNullable(properties.getProperty(CHARSET)).ifPresent(this::withCharset);
    Optional.ofNullable(properties.getProperty(DELIMITER)).ifPresent(this::withSeparator);
    Optional.ofNullable(properties.getProperty(ADDL_OUTPUT)).ifPresent(this::withAdditionalOutput);
    return this;
  }

  public Pairwise withProgressListener(final String propertyName, final PropertyChangeListener listener) {
    progress.addListener(propertyName, listener);
    return this;
  }

  /**
   * Reads the input, generates the tests and, unless cancelled, writes them.
   *
   * @return the tests.
   */
  public List<Row> getTests() {
    checkCancelled();
    fileHandler = new FileHandler(inputFilename, outputFilename, charset, separator);
    final Criteria criteria = fileHandler.readCriteria();
    algorithm = new WeldaBexAlgorithm(this, criteria, new RowPairs(criteria), fileHandler, progress);
    algorithm.process();
    final List<Row> tests = algorithm.getTests();
    checkCancelled();
    fileHandler.write(criteria, tests, additionalOutput);
    return tests;
  }

  public void cancel(final boolean cancelled) {
    this.cancelled = cancelled;
  }

  public void checkCancelled() {
    if (cancelled) {
      throw new CancelledException();
    }
  }

  /** Forgets the inputs, settings and results of the last run; keeps the progress listeners. */
  public void clear() {
    inputFilename = null;
    outputFilename = null;
    charset = StandardCharsets.UTF_8;
    separator = null;
    additionalOutput = "None";
    fileHandler = null;
    algorithm = null;
  }

  public Analytics getAnalytics() {
    return algorithm.getAnalytics();
  }

  public String getOutputFilename() {
    return fileHandler.getOutputFileName();
  }

  public boolean wasOverwritten() {
    return fileHandler.wasOverwritten();
  }

  public File getRenamedFile() {
    return fileHandler.getRenamedFile();
  }

  public String getFileRenamedInfo() {
    return fileHandler.getFileRenamedInfo();
  }

  /**
   * @return the notice to show after a run; "" when there is none.
   */
  public String getAdditionalMessage() {
    return "";
  }
}
