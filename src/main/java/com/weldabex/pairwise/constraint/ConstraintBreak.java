/*
 * Unchecked exception type that adds no members to RuntimeException.
 */
package com.weldabex.pairwise.constraint;

public class ConstraintBreak
        extends RuntimeException {}
