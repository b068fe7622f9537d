/*
 * Shows modal Yes/No confirmations for cancelling a running generation or quitting during one, and
 * reports whether the user chose Yes.
 */
package com.weldabex.pairwise.gui.util;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class AlertDialog {

    private static final String CANCEL_TITLE = "Cancel Generation";
    private static final String CANCEL_TEXT = "Are you sure you want to cancel?";
    private static final String CLOSE_TITLE = "Quit Pairwise";
    private static final String CLOSE_TEXT = "Generation is in progress, are you sure you want to quit?";

    public static boolean showCancelAlert(final Stage stage) {
        // showAndWait blocks until the dialog closes; closing without a button gives an empty
        // result, mapped to null, so only an explicit Yes returns true.
        return ButtonType.YES.equals(createAlert(stage, CANCEL_TITLE, CANCEL_TEXT).showAndWait().orElse(null));
    }

    public static boolean showCloseAlert(final Stage stage) {
        return ButtonType.YES.equals(createAlert(stage, CLOSE_TITLE, CLOSE_TEXT).showAndWait().orElse(null));
    }

    private static Alert createAlert(final Stage stage, final String title, final String text) {
        final Alert alert = new Alert(Alert.AlertType.CONFIRMATION, text);

        alert.setTitle(title);
        alert.setHeaderText(null);
        alert.setGraphic(null);
        // Application modality blocks input to the application's other windows while the question
        // is open.
        alert.initModality(Modality.APPLICATION_MODAL);
        alert.initOwner(stage);
        // Replaces the default buttons with Yes and No, which the callers compare against.
        alert.getButtonTypes().setAll(ButtonType.YES, ButtonType.NO);

        return alert;
    }
}
