/*
 * Unchecked exception with no state; tryPlacePair catches it to skip placing one pair.
 */
package com.weldabex.pairwise.algorithm.weldabex;

public class RowSkipException extends RuntimeException {
	
}
