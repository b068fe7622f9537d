/*
 * Marks an entry as a valid value of its criterion or as a negative one.
 */
package com.weldabex.pairwise.criteria;

public enum CriteriaMode
{
    VALID,
    NEGATIVE
}
