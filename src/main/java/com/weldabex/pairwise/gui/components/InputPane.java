/*
 * InputPane lays out the controls for one pairwise run on a grid: input CSV, output directory,
 * output filename, charset, delimiter, additional-output format, and overlapping Generate and
 * Cancel buttons, plus a progress bar and results area that add themselves to the grid. Most
 * controls write their value to Preferences as the user types or picks, so values carry over
 * between sessions. Every change that can affect readiness calls setGenerateAndCancel, which asks
 * the Generator built over this pane whether a run can start or is running, then updates the
 * buttons and the menu items. The menu bar is not created here, so setPairwiseMenuBar must be
 * called before any handler that reaches setGenerateAndCancel fires.
 */
package com.weldabex.pairwise.gui.components;

import com.weldabex.pairwise.gui.Gui;
import com.weldabex.pairwise.gui.util.AlertDialog;
import com.weldabex.pairwise.gui.util.Generator;
import com.weldabex.pairwise.gui.util.Preferences;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import javafx.collections.FXCollections;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.text.Text;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

/**
 * Grid of nine columns and six rows; each control's column, row and span are fixed in the create
 * methods.
 */
public class InputPane extends GridPane {

  /** The input pane label. */
  private static final String INPUT_LABEL = "Input File";
  /** The output pane label. */
  private static final String OUTPUT_LABEL = "Output Directory";
  /** The filename pane label. */
  private static final String FILENAME_LABEL = "Output Filename";
  /** The file open label. */
  private static final String OPEN_BUTTON_LABEL = "...";
  /** The charset pane label. */
  private static final String CHARSET_LABEL = "Charset";
  /** The delimiter pane label. */
  private static final String DELIMITER_LABEL = "Delimiter";
  /** The additional output pane label. */
  private static final String ADDL_OUTPUT_LABEL = "Additional Output";
  /** The file chooser dialog title. */
  private static final String FILE_CHOOSER_TITLE = "Choose a file";
  /** The directory chooser dialog title. */
  private static final String DIRECTORY_CHOOSER_TITLE = "Choose a directory";
  /** The "Generate" button. */
  private static final String GENERATE_BUTTON = "Generate";
  /** The "Cancel" button. */
  private static final String CANCEL_BUTTON = "Cancel";
  /** The extension descriptor pattern. */
  private static final String EXTENSION_DESCRIPTOR = "CSV file (*.csv)";
  /** The approved CSV file extension. */
  private static final String ALLOWED_EXTENSIONS = "*.csv";
  /** For user to select CSV. */
  private final TextField inputField = createIOTextField("");
  /** For user to select the directory of output CSVs. */
  private final TextField outputField = createIOTextField(Preferences.getOutputDirectory());
  /** Optional name of the output file. */
  private final TextField filenameField = new TextField(Preferences.getOutputFilename());
  /**
   * Saved to Preferences on each keystroke; unlike the input and output fields it does not refresh
   * the Generate and Cancel controls.
   */
  private final TextField charsetField = new TextField(Preferences.getCharset());
  /**
   * Restricted to one character by a text formatter; when empty it shows the system delimiter as a
   * prompt.
   */
  private final TextField delimiterField = new TextField(Preferences.getDelimiter());
  /** Triggers {@code inputField} to open a dialog to choose a file. */
  private final Button inputButton = new Button(OPEN_BUTTON_LABEL);
  /** Triggers {@code outputField} to open a dialog to choose a directory. */
  private final Button outputButton = new Button(OPEN_BUTTON_LABEL);
  /** Triggers pairwise processing; disabled if unable to execute. */
  private final Button generateButton = new Button(GENERATE_BUTTON);
  /** Offers the user a way to stop processing. */
  private final Button cancelButton = new Button(CANCEL_BUTTON);
  /**
   * Hidden again whenever a new input file is chosen, so progress from an earlier run does not
   * linger.
   */
  private final PairwiseProgressBar pairwiseProgressBar = new PairwiseProgressBar();
  /** GUI place to write details about the run. */
  private final ResultsTextArea resultsTextArea = new ResultsTextArea();
  /** Choose whether to generate additional output. */
  private final ComboBox<String> addlOutputBox = new ComboBox<>(
      FXCollections.observableArrayList("None", "XML", "JSON"));
  /**
   * {@link #generateButton} triggers the {@link Generator#runGenerate()}
   * method.
   */
  private final Generator generator = new Generator(this);
  /** The {@link #pairwiseMenuBar} for this UI. */
  private PairwiseMenuBar pairwiseMenuBar;

  /**
   * setupGridPane runs first so the column and row constraints exist before any control is added;
   * Generate and Cancel are placed in the same cell, and only visibility decides which one shows.
   */
  public InputPane(Stage stage) {
    setId("input-pane");
    setupGridPane();
    createInputOutput(stage);
    createCharsetDelimiterAdditionalOutput();
    createGenerateButton();
    createCancelButton(stage);
    pairwiseProgressBar.createProgressBar(this);
    resultsTextArea.createResultsArea(this);
  }
  
  /**
   * Returns null until setPairwiseMenuBar has been called.
   */
  public PairwiseMenuBar getPairwiseMenuBar() {
    return pairwiseMenuBar;
  }
  
  public void setPairwiseMenuBar(PairwiseMenuBar pairwiseMenuBar) {
    this.pairwiseMenuBar = pairwiseMenuBar;
  }
  
  public PairwiseProgressBar getPairwiseProgressBar() {
    return pairwiseProgressBar;
  }
  
  public TextField getInputField() {
    return inputField;
  }
  
  public TextField getOutputField() {
    return outputField;
  }
  
  public TextField getFilenameField() {
    return filenameField;
  }
  
  public TextField getCharsetField() {
    return charsetField;
  }
  
  public TextField getDelimiterField() {
    return delimiterField;
  }
  
  public ComboBox<String> getAddlOutputBox() {
    return addlOutputBox;
  }
  
  public Button getCancelButton() {
    return cancelButton;
  }
  
  public ResultsTextArea getResultsTextArea() {
    return resultsTextArea;
  }
  
  /** Disables all inputs. */
  public void disableInputs() {
    // Covers the text fields, both browse buttons and the combo box; the Generate and Cancel
    // buttons are left to setGenerateAndCancel.
    enableDisableInputs(true);
  }
  
  /** Enables all inputs. */
  public void enableInputs() {
    enableDisableInputs(false);
  }

  /**
   * Generates pairwise and outputs.
   */
  public void generate() {
    generator.runGenerate();
  }

  /** Stops the current generator process. */
  public void cancel() {
    // Reached from the Cancel button only after the user confirms the alert.
    generator.cancelGenerate();
  }

  /**
   * Determines if the {@link #generator} is running.
   *
   * @return {@code true} if the generation process is running
   */
  public boolean isGenerating() {
    return generator.isRunning();
  }

  /** Sets the enable/disable status of the "Generate" and "Cancel" controls */
  public void setGenerateAndCancel() {
    // While running, Cancel is visible and Generate is hidden, otherwise the reverse; Cancel is
    // disabled whenever canGenerate() is true, and Generate whenever it is false.
    pairwiseMenuBar.setGenerateMenuItemDisabled(!canGenerate());
    pairwiseMenuBar.setCancelMenuItemDisabled(!isGenerating());
    generateButton.setDisable(!canGenerate());
    generateButton.setVisible(!isGenerating());
    cancelButton.setDisable(canGenerate());
    cancelButton.setVisible(isGenerating());
  }

  public boolean canGenerate() {
    return generator.canGenerate();
  }

  /**
   * The input field is left as is and the combo box resets to its first item, "None"; setText
   * fires no key-typed events, so Preferences and the button states are not updated here.
   */
  public void clearFields() {
    Arrays.asList(outputField, filenameField, charsetField, delimiterField).forEach(field ->
        field.setText(""));
    addlOutputBox.getSelectionModel().selectFirst();
    resultsTextArea.clearResults();
  }

  /**
   * Passing true disables every input control and false enables them.
   */
  private void enableDisableInputs(boolean disabled) {
    inputField.setDisable(disabled);
    inputButton.setDisable(disabled);
    outputField.setDisable(disabled);
    outputButton.setDisable(disabled);
    filenameField.setDisable(disabled);
    charsetField.setDisable(disabled);
    delimiterField.setDisable(disabled);
    addlOutputBox.setDisable(disabled);
  }

  private void setupGridPane() {
    // Height 425 with HEIGHT 450 leaves room for the menu bar that sits above this pane.
    setMinSize(Gui.WIDTH, Gui.HEIGHT - 25);
    setPadding(Gui.INSETS);
    setVgap(5);
    setHgap(10);
    setDragAndDrop();
    // Fixed widths run 100, 100, 50, 30, 100, 100, then a stretch column, then 30, 30; only column
    // 6 grows to take spare width.
    final ColumnConstraints ccSmall = new ColumnConstraints(30, 30, 30,
        Priority.ALWAYS, HPos.RIGHT, true);
    final ColumnConstraints ccMedium = new ColumnConstraints(50, 50, 50,
        Priority.ALWAYS, HPos.RIGHT, true);
    final ColumnConstraints ccLarge = new ColumnConstraints(100, 100, 100,
        Priority.ALWAYS, HPos.RIGHT, true);
    final ColumnConstraints ccStretch = new ColumnConstraints(0, 0, Double.MAX_VALUE,
        Priority.ALWAYS, HPos.RIGHT, true);
    getColumnConstraints().addAll(ccLarge, ccLarge, ccMedium, ccSmall,
        ccLarge, ccLarge, ccStretch, ccSmall, ccSmall);
    // Rows 0 to 4 stay at 25 pixels each, while the last row may grow to take all remaining
    // height.
    final RowConstraints rc = new RowConstraints(25, 25, 25,
        Priority.ALWAYS, VPos.CENTER, false);
    final RowConstraints rcStretch = new RowConstraints(25, 25, Double.MAX_VALUE,
        Priority.ALWAYS, VPos.CENTER, true);
    getRowConstraints().addAll(rc, rc, rc, rc, rc, rcStretch);
  }

  /**
   * Handles files and directories that are dragged-and-dropped onto the pane.
   */
  private void setDragAndDrop() {
    // While no run is active, COPY is accepted only when files are dragged; during a run the event
    // is neither accepted nor consumed, so no drop is offered.
    setOnDragOver(e -> {
      if (!generator.isRunning()) {
        Dragboard db = e.getDragboard();
        if (db.hasFiles()) {
          e.acceptTransferModes(TransferMode.COPY);
        } else {
          e.consume();
        }
      }
    });
    // Only a drop of exactly one item is handled: a regular file becomes the input, a directory
    // becomes the output and is saved as the preference. Success is reported even if the path is
    // neither, and the last input location is not stored here, unlike the file chooser.
    setOnDragDropped(e -> {
      if (!generator.isRunning()) {
        Dragboard db = e.getDragboard();
        boolean success = false;
        if (db.hasFiles() && db.getFiles().size() == 1) {
          success = true;
          final File file = db.getFiles().get(0);
          if (file.isFile()) {
            inputField.setText(file.getAbsolutePath());
            resultsTextArea.clearResults();
            pairwiseProgressBar.setVisible(false);
          } else if (file.isDirectory()) {
            outputField.setText(file.getAbsolutePath());
            Preferences.setOutputDirectory(file.getAbsolutePath());
          }
          setGenerateAndCancel();
        }
        e.setDropCompleted(success);
        e.consume();
      }
    });
  }

  private void createInputOutput(Stage stage) {
    // Clears stored output values that do not form a valid path.
    try {
      // Path.of throws for characters the platform does not allow; both stored values are cleared
      // together even if only one is at fault.
      Path.of(outputField.getText(), filenameField.getText());
    } catch (Exception e) {
      outputField.setText("");
      filenameField.setText("");
    }
    // setOnKeyTyped replaces the handler set in createIOTextField, so this one must refresh the
    // buttons itself as well as save the preference.
    outputField.setOnKeyTyped(e -> {
      Preferences.setOutputDirectory(outputField.getText());
      setGenerateAndCancel();
    });
    filenameField.setOnKeyTyped(e -> {
      Preferences.setOutputFilename(filenameField.getText());
      setGenerateAndCancel();
    });
    // Column 0 holds labels; the path fields span columns 1 to 7 with browse buttons in column 8,
    // and the filename spans columns 1 to 3.
    add(new Text(INPUT_LABEL), 0, 0, 1, 1);
    add(inputField, 1, 0, 7, 1);
    add(createFileOpenButton(stage), 8, 0, 1, 1);
    add(new Text(OUTPUT_LABEL), 0, 1, 1, 1);
    add(outputField, 1, 1, 7, 1);
    add(createDirectoryOpenButton(stage), 8, 1, 1, 1);
    add(new Text(FILENAME_LABEL), 0, 2, 1, 1);
    add(filenameField, 1, 2, 3, 1);
  }

  /**
   * Runs during field initialization, before the constructor body; a blank default leaves the
   * field empty.
   */
  private TextField createIOTextField(String defaultValue) {
    TextField field = new TextField();
    if (!defaultValue.isBlank()) {
      field.setText(defaultValue);
    }
    field.setOnKeyTyped(e -> setGenerateAndCancel());
    return field;
  }

  private Button createFileOpenButton(Stage stage) {
    inputButton.setOnAction(event -> {
      final FileChooser fileChooser = new FileChooser();
      fileChooser.setTitle(FILE_CHOOSER_TITLE);
      fileChooser.getExtensionFilters()
          .add(new FileChooser.ExtensionFilter(EXTENSION_DESCRIPTOR, ALLOWED_EXTENSIONS));
      fileChooser.getExtensionFilters()
          .add(new FileChooser.ExtensionFilter("All files", "*.*"));
      // Starts from the current input text, else the last chosen input; the dialog opens in that
      // file's parent only if the file still exists and the parent is a directory.
      final String inputLocation = !inputField.getText().isEmpty() ? inputField.getText() :
          !Preferences.getLastInputLocation().isEmpty() ? Preferences.getLastInputLocation() : "";
      if (!inputLocation.isEmpty()) {
        final File inputFile = new File(inputLocation);
        if (inputFile.exists()) {
          final File parentDirectory = inputFile.getParentFile();
          if (parentDirectory != null && parentDirectory.isDirectory()) {
            fileChooser.setInitialDirectory(parentDirectory);
          }
        }
      }
      // Null means the user dismissed the dialog, and the fields stay unchanged.
      File file = fileChooser.showOpenDialog(stage);
      if (file != null && file.isFile()) {
        inputField.setText(file.getAbsolutePath());
        resultsTextArea.clearResults();
        pairwiseProgressBar.setVisible(false);
        setGenerateAndCancel();
        // Stored only after a regular file is chosen, so the next dialog can open beside it.
        Preferences.setLastInputLocation(file.getAbsolutePath());
      }
    });
    return inputButton;
  }

  private Button createDirectoryOpenButton(Stage stage) {
    outputButton.setOnAction(event -> {
      final DirectoryChooser directoryChooser = new DirectoryChooser();
      directoryChooser.setTitle(DIRECTORY_CHOOSER_TITLE);
      // Same fallback as the input chooser, but the path itself must be an existing directory to
      // become the starting point.
      final String outputLocation = !outputField.getText().isEmpty() ? outputField.getText() :
          !Preferences.getLastOutputLocation().isEmpty() ? Preferences.getLastOutputLocation() : "";
      if (!outputLocation.isEmpty()) {
        final File outputDirectory = new File(outputLocation);
        if (outputDirectory.isDirectory()) {
          directoryChooser.setInitialDirectory(outputDirectory);
        }
      }
      File directory = directoryChooser.showDialog(stage);
      if (directory != null && directory.isDirectory()) {
        outputField.setText(directory.getAbsolutePath());
        setGenerateAndCancel();
        // Both the last browse location and the output directory preference are set, keeping them
        // in step after a dialog choice.
        Preferences.setLastOutputLocation(directory.getAbsolutePath());
        Preferences.setOutputDirectory(directory.getAbsolutePath());
      }
    });
    return outputButton;
  }

  private void createCharsetDelimiterAdditionalOutput() {
    // Charset and delimiter changes are saved but do not refresh the Generate and Cancel controls.
    charsetField.setOnKeyTyped(e -> Preferences.setCharset(charsetField.getText()));
    delimiterField.setPromptText(Preferences.SYSTEM_DELIMITER);
    delimiterField.setOnKeyTyped(e -> Preferences.setDelimiter(delimiterField.getText()));
    // The delimiter is limited to a single character.
    delimiterField.setTextFormatter(new TextFormatter<>(change ->
        change.getControlNewText().length() > 1 ? null : change));
    addlOutputBox.getSelectionModel().select(Preferences.getAddlOutput());
    // The chosen format is saved each time the selection changes.
    addlOutputBox.setOnAction(e -> Preferences.setAddlOutput(addlOutputBox.getSelectionModel().getSelectedItem()));
    addlOutputBox.setMaxWidth(Double.MAX_VALUE);
    add(new Text(CHARSET_LABEL), 0, 3, 1, 1);
    add(charsetField, 1, 3, 1, 1);
    add(new Text(DELIMITER_LABEL), 2, 3, 1, 1);
    add(delimiterField, 3, 3, 1, 1);
    add(new Text(ADDL_OUTPUT_LABEL), 4, 3, 1, 1);
    add(addlOutputBox, 5, 3, 1, 1);
  }

  /**
   * Initial disabled state comes from the Generator's check of the starting field values; the
   * button spans columns 7 and 8 of row 3.
   */
  private void createGenerateButton() {
    generateButton.setId("generate-button");
    generateButton.setDisable(!generator.canGenerate());
    generateButton.setOnAction(e -> generate());
    generateButton.setMaxWidth(Double.MAX_VALUE);
    generateButton.setVisible(true);
    add(generateButton, 7, 3, 2, 1);
  }

  /**
   * Creates the {@link #cancelButton}.
   *
   * @param stage the main {@link Stage}
   */
  private void createCancelButton(Stage stage) {
    cancelButton.setId("cancel-button");
    cancelButton.setOnAction(e -> {
      // If the user declines, the event is consumed and the run keeps going; otherwise the
      // Generator is told to stop.
      if (!AlertDialog.showCancelAlert(stage)) {
        e.consume();
      } else {
        cancel();
      }
    });
    cancelButton.setMaxWidth(Double.MAX_VALUE);
    // Starts hidden and shows only once setGenerateAndCancel sees a run in progress.
    cancelButton.setVisible(false);
    add(cancelButton, 7, 3, 2, 1);
  }
}
