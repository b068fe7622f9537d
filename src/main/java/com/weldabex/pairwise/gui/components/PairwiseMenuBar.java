/*
 * Builds the application's menu bar with a File menu (generate, cancel, clear preferences) and a
 * Help menu (documentation, about). Generate and cancel are held in fields so outside code can
 * toggle their disabled state as generation starts and stops. Every action is delegated to the
 * shared InputPane, or to the host-service wrapper for links. The About item builds a fresh modal
 * window on each click, centred over the main stage.
 */
package com.weldabex.pairwise.gui.components;

import com.weldabex.pairwise.gui.Gui;
import com.weldabex.pairwise.gui.util.AlertDialog;
import com.weldabex.pairwise.gui.util.HotKeys;
import com.weldabex.pairwise.gui.util.Preferences;
import com.weldabex.pairwise.gui.wrapper.HostServiceWrapper;
import com.weldabex.pairwise.gui.wrapper.PairwiseWrapper;

import java.time.Year;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class PairwiseMenuBar extends MenuBar {

  /** The "File" menu. */
  private static final String FILE_MENU = "_File";
  /** The "Generate" menu item. */
  private static final String GENERATE_ITEM = "Generate";
  /** The "Cancel" menu item. */
  private static final String CANCEL_ITEM = "Cancel";
  /** The "Clear Preferences" menu item. */
  private static final String RESET_ITEM = "Clear Preferences";
  /** The "Help" menu. */
  private static final String HELP_MENU = "_Help";
  /** The "Documentation" menu item. */
  private static final String DOCS_ITEM = "Documentation";
  /** The "About" menu item. */
  private static final String ABOUT_ITEM = "About";
  /** To close the "About" dialog window. */
  private static final String CLOSE_BUTTON = "Close";
  /** Menu item with the accelerator key to generate pairwise. */
  private final MenuItem generateMenuItem = new MenuItem(GENERATE_ITEM);
  /** Menu item with the accelerator key to stop pairwise. */
  private final MenuItem cancelMenuItem = new MenuItem(CANCEL_ITEM);
  /**
   * Target of the generate, cancel and clear actions; it also supplies the initial enabled state
   * of generate and cancel.
   */
  private final InputPane inputPane;

  /**
   * The parent stage owns the cancel confirmation dialog and the About window.
   */
  public PairwiseMenuBar(Stage stage, InputPane inputPane) {
    this.inputPane = inputPane;
    Menu fileMenu = new Menu(FILE_MENU);
    fileMenu.getItems().add(createGenerateMenuItem());
    fileMenu.getItems().add(createCancelMenuItem(stage));
    fileMenu.getItems().add(new SeparatorMenuItem());
    fileMenu.getItems().add(createClearPreferencesMenuItem());
    Menu helpMenu = new Menu(HELP_MENU);
    helpMenu.getItems().add(createDocumentationMenuItem());
    helpMenu.getItems().add(createAboutMenuItem(stage));
    getMenus().addAll(fileMenu, helpMenu);
  }
  
  private MenuItem createGenerateMenuItem() {
    generateMenuItem.setAccelerator(HotKeys.getGenerateHotKey());
    generateMenuItem.setOnAction(e -> inputPane.generate());
    // Reflects the input pane's state only at construction; later changes arrive through
    // setGenerateMenuItemDisabled.
    generateMenuItem.setDisable(!inputPane.canGenerate());
    return generateMenuItem;
  }
  
  public void setGenerateMenuItemDisabled(boolean disabled) {
    generateMenuItem.setDisable(disabled);
  }
  
  private MenuItem createCancelMenuItem(Stage stage) {
    cancelMenuItem.setAccelerator(HotKeys.getCancelHotKey());
    cancelMenuItem.setOnAction(e -> {
      // If the confirmation dialog returns false, the event is consumed and the running generation
      // is left alone.
      if (!AlertDialog.showCancelAlert(stage)) {
        e.consume();
      } else {
        inputPane.cancel();
      }
    });
    // Cancel starts enabled only if a generation is already running when the menu bar is built.
    cancelMenuItem.setDisable(!inputPane.isGenerating());
    return cancelMenuItem;
  }
  
  public void setCancelMenuItemDisabled(boolean disabled) {
    cancelMenuItem.setDisable(disabled);
  }
  
  /**
   * Menu item to clear the contents of {@link Preferences}.
   *
   * @return "Clear Preferences" menu item
   */
  private MenuItem createClearPreferencesMenuItem() {
    MenuItem clear = new MenuItem(RESET_ITEM);
    clear.setOnAction(e -> {
      // Preferences are reset before the fields are cleared, so the input pane does not keep
      // values from the old preferences.
      Preferences.resetToDefaults();
      inputPane.clearFields();
    });
    return clear;
  }

  /**
   * Menu item that redirects user to the documentation website.
   *
   * @return documentation menu item
   */
  private MenuItem createDocumentationMenuItem() {
    MenuItem docs = new MenuItem(DOCS_ITEM);
    docs.setOnAction(e -> {
      HostServiceWrapper.getInstance().openURL("https://vendor.example/docs/pairwise/");
    });
    return docs;
  }

  /**
   * Returns the about menu item with a {@link #createStage(Stage, VBox)}
   * to display details about the app.
   *
   * @param stage the main {@link Stage}
   * @return about menu item
   */
  private MenuItem createAboutMenuItem(Stage stage) {
    MenuItem about = new MenuItem(ABOUT_ITEM);
    about.setOnAction(e -> {
      VBox layout = new VBox();
      layout.setAlignment(Pos.CENTER);
      layout.setPadding(new Insets(20));
      Label aboutLabel = new Label("WeldaBex Pairwise 1.00");
      // The message is fetched twice and may be null; null becomes an empty string, so no update
      // link is shown.
      String availableVersion = PairwiseWrapper.getNewPairwise().getAdditionalMessage() != null ?
          PairwiseWrapper.getNewPairwise().getAdditionalMessage() : "";
      Label copyright = new Label(String.format(
          "Copyright %s %s Example Corp. All rights reserved.",
          Character.toString((char) 0x00A9), Year.now().getValue()));
      aboutLabel.setStyle("-fx-font-weight:bold;");
      layout.getChildren().add(aboutLabel);
      layout.getChildren().add(new Label());
      if (!availableVersion.isEmpty()) {
        // Only the last space-separated word is shown as the version; for the message "a b c" the
        // link text ends in "c".
        String[] split = availableVersion.split(" ");
        Hyperlink link = new Hyperlink(String.format("Visit our page for version %s",
            split[split.length - 1]));
        link.setOnAction(e1 ->
            HostServiceWrapper.getInstance().openURL("https://vendor.example/pairwise"));
        layout.getChildren().add(link);
      }
      layout.getChildren().add(new Label());
      layout.getChildren().add(copyright);
      layout.getChildren().add(new Label());
      layout.getChildren().add(createCloseButton());
      Stage aboutStage = createStage(stage, layout);
      aboutStage.show();
    });
    return about;
  }

  private Button createCloseButton() {
    Button button = new Button(CLOSE_BUTTON);
    // The window is looked up when the button is clicked, so this closes whichever stage shows the
    // button.
    button.setOnAction(e -> ((Stage) button.getScene().getWindow()).close());
    return button;
  }

  private Stage createStage(Stage parent, VBox layout) {
    Stage stage = new Stage();
    // The fixed 325 by 180 scene size is also used below to centre the window.
    Scene scene = new Scene(layout, 325, 180);
    layout.setId("license-about");
    layout.getStylesheets().add(Gui.STYLESHEET);
    // An undecorated window has no title-bar close control, so the Close button and the Escape
    // handler are the only ways to dismiss it.
    stage.initStyle(StageStyle.UNDECORATED);
    stage.initOwner(parent);
    // WINDOW_MODAL blocks input only to the owning main stage, not to other application windows.
    stage.initModality(Modality.WINDOW_MODAL);
    stage.setScene(scene);
    // Centres the window horizontally over the parent; a parent at x=100 with width 800 gives 100
    // + 400 - 162.5 = 337.5.
    stage.setX(parent.getX() + (parent.getWidth() / 2D) - (scene.getWidth() / 2D));
    stage.setY(parent.getY() + (parent.getHeight() / 2D) - (scene.getHeight() / 2D));
    // The key handler is on the scene, so Escape closes the window whichever control has focus.
    scene.setOnKeyPressed(e -> {
      if (e.getCode() == KeyCode.ESCAPE) {
        stage.close();
      }
    });
    return stage;
  }
}
