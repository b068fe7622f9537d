/*
 * Unchecked exception type that adds no members to RuntimeException.
 */
package com.weldabex.pairwise.criteria;

public class CriteriaAbort
        extends RuntimeException {}
