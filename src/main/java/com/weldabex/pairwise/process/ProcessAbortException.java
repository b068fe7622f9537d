/*
 * Unchecked exception; its only constructor leaves message and cause null.
 */
package com.weldabex.pairwise.process;

public class ProcessAbortException extends RuntimeException {

  public ProcessAbortException() {
  }
}
