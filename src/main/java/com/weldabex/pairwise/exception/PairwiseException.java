/*
 * Unchecked exception whose message is the text of a Code formatted by String.format with the
 * given arguments. Each %s placeholder takes the next argument in order.
 */
package com.weldabex.pairwise.exception;

public class PairwiseException extends RuntimeException {

  /** The errors of the Pairwise tool, each with the text of its message. */
  public enum Code {
    INPUT_FILE_NOT_PROVIDED("No input file provided"),
    RUNNER_INVALID_PARAMETERS("Invalid parameters: give the input file, optionally the output file, then -name=value properties"),
    ERROR_READING_FILE("Error reading or writing file %s"),
    OPPOSED_CONSTRAINTS("Constraints leave no value for a cell of test %s"),
    REQUIRED_TEST_NOT_VALID("Required test %s is not valid"),
    ADDITIONAL_CRITERIA_NOT_ALLOWED_AFTER_REQUIRED_TESTS("Values may not be added after the required tests"),
    AT_LEAST_TWO_CRITERION_REQUIRED("Criterion %s needs at least two valid values"),
    VALID_CRITERIA_ALREADY_EXISTS("Negative values %s are valid values of criterion %s already"),
    VALUE_ALREADY_INCLUDED("Values %s are included more than once in criterion %s"),
    SAME_INPUT_AND_OUTPUT_FILENAMES("The input and output files are the same");

    private final String text;

    Code(String text) {
      this.text = text;
    }
  }

  /**
   * VALID_CRITERIA_ALREADY_EXISTS takes two arguments, the values and then the criterion; giving
   * fewer arguments than placeholders makes String.format throw instead.
   */
  public PairwiseException(Code code, Object... args) {
    super(String.format(code.text, args));
  }
}
