/*
 * Unchecked exception with a bare constructor, so no detail text is attached.
 */
package com.weldabex.pairwise.row;

public class RowKeyException extends RuntimeException {

  public RowKeyException() {
  }
}
