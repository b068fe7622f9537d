/*
 * Holds what one input file defines: the criteria in column order, the constraint rows, the
 * required-test rows and a flag for negative tests. Criteria get their column from their position.
 * Rows made through getEmptyRow are numbered by a shared counter. The getters return the live
 * lists, so callers see later additions.
 */
package com.weldabex.pairwise.criteria;

import com.weldabex.pairwise.row.Row;

import java.util.ArrayList;
import java.util.List;

public final class Criteria
{
    private final List<Criterion> criteria = new ArrayList<>();
    private final List<Row> constraints = new ArrayList<>();
    private final List<Row> requiredTests = new ArrayList<>();
    private boolean negativeTests = false;
    private int rowCount = 0;

    public Criterion addCriterion(String name)
    {
        // The column is the list size before adding, so criteria get 0, 1, 2 in the order added; a
        // Row sizes its cells from the count at its creation.
        Criterion criterion = new Criterion(this, name, criteria.size());
        criteria.add(criterion);
        return criterion;
    }

    public void addConstraint(Row constraint)
    {
        constraints.add(constraint);
    }

    public void addRequiredTest(Row requiredTest)
    {
        requiredTests.add(requiredTest);
    }

    public List<Criterion> getCriteria()
    {
        return criteria;
    }

    public List<Row> getConstraints()
    {
        return constraints;
    }

    public List<Row> getRequiredTests()
    {
        return requiredTests;
    }

    public boolean hasConstraints()
    {
        return !constraints.isEmpty();
    }

    public Row getEmptyRow()
    {
        // Pre-increment makes the first ID 1; rows built directly with ID 0 leave the counter
        // unchanged.
        return new Row(this, ++rowCount);
    }

    public void setHasNegativeTests(boolean negativeTests)
    {
        this.negativeTests = negativeTests;
    }

    public boolean hasNegativeTests()
    {
        return negativeTests;
    }
}
