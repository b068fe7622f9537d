/*
 * Unchecked exception; the no-argument constructor is the only way to build it.
 */
package com.weldabex.pairwise.row;

public class RowStateException extends RuntimeException {

  public RowStateException() {
  }
}
