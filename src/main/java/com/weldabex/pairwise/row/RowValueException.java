/*
 * Unchecked exception created with no message, cause or other detail.
 */
package com.weldabex.pairwise.row;

public class RowValueException extends RuntimeException {

  public RowValueException() {
  }
}
