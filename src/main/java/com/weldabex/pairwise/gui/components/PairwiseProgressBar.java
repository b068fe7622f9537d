/*
 * Builds a status row in which a progress label and bar share grid cells with a clickable
 * saved-file message, and keeps them updated from the pairwise engine. createProgressBar must run
 * first: it lays out the row in the caller's grid and registers two property-change listeners that
 * push status text and percentage into the controls. Afterwards, displayOutputFilename rebuilds
 * the message with a link that opens the output file. The visibility methods switch which group
 * shows, since both groups occupy the same columns.
 */
package com.weldabex.pairwise.gui.components;

import com.weldabex.pairwise.exception.PairwiseException;
import com.weldabex.pairwise.gui.wrapper.PairwiseWrapper;

import java.awt.Desktop;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javafx.application.Platform;
import javafx.geometry.HPos;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

public class PairwiseProgressBar {

    private final Label progressLabel = new Label();
    private final TextFlow savedFileText = new TextFlow();
    /**
     * Starts at 0 so the bar is empty until the first statusPercent event arrives.
     */
    private final ProgressBar progressBar = new ProgressBar(0);

    public void createProgressBar(GridPane pane) {
        final GridPane progressPane = new GridPane();

        progressLabel.setVisible(false);
        progressBar.setPrefWidth(Double.MAX_VALUE);
        progressBar.setVisible(false);

        createProgressLabelListener();
        createProgressBarListener();

        progressPane.add(progressLabel, 0, 0, 1, 1);
        // The saved-file text spans both columns, overlapping the label on the left and the bar on
        // the right, so callers hide one group while the other is shown.
        progressPane.add(savedFileText, 0, 0, 2, 1);
        progressPane.add(progressBar, 1, 0, 1, 1);

        // Both columns grow equally to fill the row; the left one aligns its content left and the
        // right one aligns it right, so the bar fills the right half.
        final ColumnConstraints ccLeft = new ColumnConstraints(0, 0, Double.MAX_VALUE, Priority.ALWAYS, HPos.LEFT, true);
        final ColumnConstraints ccRight = new ColumnConstraints(0, 0, Double.MAX_VALUE, Priority.ALWAYS, HPos.RIGHT, true);

        progressPane.getColumnConstraints().addAll(ccLeft, ccRight);
        pane.add(progressPane, 0, 4, 9, 1);
    }

    /**
     * Events may arrive on whichever thread runs generation, so each update is posted to the
     * JavaFX thread with Platform.runLater; the new value is unboxed as a double, and a payload
     * that is not a Double throws ClassCastException there.
     */
    private void createProgressBarListener() {
        PairwiseWrapper.getPairwise()
                .withProgressListener("statusPercent",
                        (PropertyChangeEvent evt) -> Platform.runLater(() -> progressBar.setProgress((double) evt.getNewValue())));
    }

    private void createProgressLabelListener() {
        PairwiseWrapper.getPairwise()
                .withProgressListener("statusLabel",
                        (PropertyChangeEvent evt) -> Platform.runLater(() -> progressLabel.setText((String) evt.getNewValue())));
    }

    // Saved file section.
    public void hideOutputFilename() {
        savedFileText.setVisible(false);
    }

    public void displayOutputFilename() {
        // Removing every existing child first keeps repeated calls from stacking earlier messages.
        savedFileText.getChildren().removeAll(savedFileText.getChildren());
        final String filePath = PairwiseWrapper.getPairwise().getOutputFilename();
        final Hyperlink fileLink = new Hyperlink(filePath);
        fileLink.setOnAction(e -> {
            try {
                // Opens the file with the desktop's default handler; an IOException is rethrown as
                // a PairwiseException carrying the path.
                Desktop.getDesktop().browse(new File(filePath).toURI());
            } catch (IOException ex) {
                throw new PairwiseException(PairwiseException.Code.ERROR_READING_FILE, filePath);
            }
        });

        savedFileText.getChildren().addAll(Arrays.asList(
                new Text("Test results saved to"),
                fileLink,
                new Text(PairwiseWrapper.getPairwise().wasOverwritten() ? " (overwritten)" : "")));

        savedFileText.setVisible(true);
    }

    /**
     * Applies one flag to both groups at once; the two methods below show one group and hide the
     * other.
     */
    public void setVisible(boolean visible) {
        setProgressVisible(visible);
        setSavedFileVisible(visible);
    }

    public void setProgressVisible(boolean visible) {
        progressLabel.setVisible(visible);
        progressBar.setVisible(visible);
    }

    public void setSavedFileVisible(boolean visible) {
        savedFileText.setVisible(visible);
    }

}
