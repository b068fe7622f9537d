package com.weldabex.pairwise.gui;

import com.weldabex.pairwise.gui.components.InputPane;
import com.weldabex.pairwise.gui.components.PairwiseMenuBar;
import com.weldabex.pairwise.gui.util.AlertDialog;
import com.weldabex.pairwise.gui.util.Preferences;
import com.weldabex.pairwise.gui.wrapper.HostServiceWrapper;

import java.awt.Taskbar;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Objects;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.commons.lang3.SystemUtils;

public class Gui extends Application {

  /** Application name. */
  public static final String APP_NAME = "WeldaBex Pairwise";
  /** The width of the application window. */
  public static final int WIDTH = 650;
  /** The height of the application window. */
  public static final int HEIGHT = 450;
  /** The insets (margins) applied to the application window. */
  public static final Insets INSETS = new Insets(10D);
  /** The window icon. */
  public static final URL LOGO = Objects.requireNonNull(Thread.currentThread()
      .getContextClassLoader().getResource("img/logo.png"));
  /** The stylesheet to apply to the application window. */
  public static final String STYLESHEET = Objects.requireNonNull(Thread.currentThread()
      .getContextClassLoader().getResource("css/kimputing-stylesheet.css")).toExternalForm();
  /** The GUI for users to provide inputs; see {@link InputPane}. */
  private InputPane inputPane;

  @Override
  public void start(Stage stage) {
    HostServiceWrapper.createInstance(getHostServices());
    stage.setTitle(APP_NAME);
    stage.setMinWidth(WIDTH);
    stage.setMinHeight(HEIGHT);
    stage.setResizable(false);
    stage.setX(Preferences.getPositionX());
    stage.setY(Preferences.getPositionY());
    setIcons(stage);
    setStageCloseEvent(stage);
    inputPane = new InputPane(stage);
    inputPane.setPairwiseMenuBar(new PairwiseMenuBar(stage, inputPane));
    Scene scene = new Scene(new VBox(inputPane.getPairwiseMenuBar(), inputPane), WIDTH, HEIGHT);
    scene.getStylesheets().add(STYLESHEET);
    stage.setScene(scene);
    stage.show();
  }

  /**
   * Sets the stage icons.
   *
   * @param stage the {@link Stage}
   */
  private void setIcons(Stage stage) {
    stage.getIcons().add(new Image(LOGO.toExternalForm()));
    if (SystemUtils.IS_OS_MAC) {
      Taskbar.getTaskbar().setIconImage(Toolkit.getDefaultToolkit().getImage(LOGO));
    }
  }

  /**
   * Sets the stage window close event.
   *
   * @param stage {@link Stage}
   */
  private void setStageCloseEvent(Stage stage) {
    stage.setOnCloseRequest(e -> {
      if (inputPane.isGenerating() && !AlertDialog.showCloseAlert(stage)) {
        e.consume();
      }
      Preferences.setPosition(stage.getX(), stage.getY());
    });
  }

  /**
   * Launch the GUI with the given command arguments.
   *
   * @param args {@link String String(s)} command line args
   */
  public static void run(String... args) {
    launch(args);
  }
}
