/*
 * Unchecked exception; only a no-argument constructor, hence no message or cause.
 */
package com.weldabex.pairwise.utilities;

public class UtilitiesException extends RuntimeException {

  public UtilitiesException() {
  }
}
