/*
 * Unchecked exception despite its name, with no message or wrapped cause.
 */
package com.weldabex.pairwise.utilities;

public class UtilitiesIoException extends RuntimeException {

  public UtilitiesIoException() {
  }
}
