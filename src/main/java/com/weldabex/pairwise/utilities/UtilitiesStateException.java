/*
 * Unchecked exception; thrown empty because no constructor accepts message or cause.
 */
package com.weldabex.pairwise.utilities;

public class UtilitiesStateException extends RuntimeException {

  public UtilitiesStateException() {
  }
}
