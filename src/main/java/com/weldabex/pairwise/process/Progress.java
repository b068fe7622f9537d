package com.weldabex.pairwise.process;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Receives the progress of a run and fires it to the listeners as the properties {@code statusLabel} and
 * {@code statusPercent}.
 */
public class Progress {

  private final PropertyChangeSupport support = new PropertyChangeSupport(this);
  private int of;

  public void addListener(final String propertyName, final PropertyChangeListener listener) {
    support.addPropertyChangeListener(propertyName, listener);
  }

  public void setStatus(final String status, final int count, final int of) {
    this.of = of;
    support.firePropertyChange("statusLabel", null, String.format(status, count, of));
    support.firePropertyChange("statusPercent", null, of == 0 ? 0D : (double) count / of);
  }

  public void setStatus(final String status, final int count) {
    setStatus(status, count, of);
  }
}
