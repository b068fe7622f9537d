/*
 * Holds one lazily created Pairwise shared across the GUI and fills it from an InputPane.
 * setValues cancels and clears that shared instance before applying the pane's fields, while
 * getNewPairwise returns a separate instance that the shared one never sees.
 */
package com.weldabex.pairwise.gui.wrapper;

import com.weldabex.pairwise.gui.components.InputPane;
import com.weldabex.pairwise.process.Pairwise;

import java.io.File;

public class PairwiseWrapper {

  private static PairwiseWrapper instance;

  private final Pairwise pairwise;

  private PairwiseWrapper(final Pairwise pairwise) {
    this.pairwise = pairwise;
  }

  public static Pairwise getPairwise() {
    return getInstance().pairwise;
  }

  public static Pairwise getNewPairwise() {
    return new Pairwise();
  }

  private static PairwiseWrapper getInstance() {
    if (instance == null) {
      instance = new PairwiseWrapper(new Pairwise());
    }
    return instance;
  }

  public static void setValues(final InputPane inputPane) {
    final Pairwise pairwise = getPairwise();
    pairwise.cancel(false);
    pairwise.clear();
    pairwise.withInputFilename(inputPane.getInputField().getText());
    // A non-blank output field is a directory when a filename is also given, otherwise it is the
    // whole path. With only a filename, the file goes beside the input, e.g. data/in.csv plus
    // out.csv gives <absolute>/data/out.csv.
    if (!inputPane.getOutputField().getText().isBlank()) {
      pairwise.withOutputFilename(inputPane.getFilenameField().getText().isBlank() ?
          inputPane.getOutputField().getText() :
          inputPane.getOutputField().getText() + "/" + inputPane.getFilenameField().getText());
    } else if (!inputPane.getFilenameField().getText().isBlank()) {
      final var inputLocation = new File(inputPane.getInputField().getText()).getAbsoluteFile().getParentFile();
      pairwise.withOutputFilename(inputLocation.getAbsolutePath() + "/" + inputPane.getFilenameField().getText());
    }
    // A blank charset or delimiter, or an empty selection, leaves the cleared instance's value
    // untouched.
    if (!inputPane.getCharsetField().getText().isBlank()) {
      pairwise.withCharset(inputPane.getCharsetField().getText());
    }
    if (!inputPane.getDelimiterField().getText().isBlank()) {
      pairwise.withSeparator(inputPane.getDelimiterField().getText());
    }
    if (!inputPane.getAddlOutputBox().getSelectionModel().isEmpty()) {
      pairwise.withAdditionalOutput(inputPane.getAddlOutputBox().getSelectionModel().getSelectedItem());
    }
  }
}
