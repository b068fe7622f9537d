/*
 * Unchecked exception type that carries no message or state of its own.
 */
package com.weldabex.pairwise.algorithm.weldabex;

public class AlgorithmAbortException extends RuntimeException  {
}
