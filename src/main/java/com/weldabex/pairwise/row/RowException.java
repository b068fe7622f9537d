/*
 * Unchecked exception; callers can only create it empty, without message or cause.
 */
package com.weldabex.pairwise.row;

public class RowException extends RuntimeException {

  public RowException() {
  }
}
