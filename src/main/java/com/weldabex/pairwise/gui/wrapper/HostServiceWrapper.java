/*
 * Keeps one process-wide HostServices wrapper. createInstance must run before getInstance, which
 * otherwise returns null, and a later call replaces the earlier instance.
 */
package com.weldabex.pairwise.gui.wrapper;

import javafx.application.HostServices;

public class HostServiceWrapper {

  private static HostServiceWrapper instance;

  private final HostServices hostServices;

  private HostServiceWrapper(final HostServices hostServices) {
    this.hostServices = hostServices;
  }

  public static void createInstance(final HostServices hostServices) {
    instance = new HostServiceWrapper(hostServices);
  }

  public static HostServiceWrapper getInstance() {
    return instance;
  }

  public void openURL(final String url) {
    hostServices.showDocument(url);
  }
}
