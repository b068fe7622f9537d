/*
 * Unchecked exception carrying no message or cause, since only the no-argument constructor exists.
 */
package com.weldabex.pairwise.process;

public class ProcessException extends RuntimeException {

  public ProcessException() {
  }
}
