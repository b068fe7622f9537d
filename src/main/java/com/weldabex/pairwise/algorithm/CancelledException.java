/*
 * Unchecked exception with no fields or constructors of its own, so methods need not declare it.
 */
package com.weldabex.pairwise.algorithm;

public class CancelledException extends RuntimeException {
}
