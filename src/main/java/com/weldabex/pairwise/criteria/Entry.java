/*
 * Represents one value of a Criterion, tagged VALID or NEGATIVE. Column, entry column and name are
 * read from the parent on each call, so a later setColumn on the parent is seen here. The key is
 * an exception, since it is cached on first use.
 */
package com.weldabex.pairwise.criteria;

import com.weldabex.pairwise.algorithm.weldabex.TextXor;
import com.weldabex.pairwise.constraint.ConstraintStrings;
import com.weldabex.pairwise.row.RowPair;

public final class Entry
{
    private final Criterion parent;
    private final CriteriaMode mode;
    private String value;
    /**
     * An empty key means it has not been computed yet; getKey fills it once.
     */
    private String key = "";

    public Entry(Criterion parent, String value)
    {
        this(parent, value, CriteriaMode.VALID);
    }

    public Entry(Criterion parent, String value, CriteriaMode mode)
    {
        this.parent = parent;
        this.value = value.trim();
        this.mode = mode;
    }

    public Integer getEntryColumn()
    {
        try
        {
            // Returns the parent's column fixed at construction, whereas getColumn follows
            // setColumn.
            return parent.entryColumn;
        } catch (CriteriaTrap e)
        {
            return null;
        }
    }

    public String getName()
    {
        try
        {
            return parent.getName();
        } catch (CriteriaTrap e)
        {
            return null;
        }
    }

    public boolean matchesPair(RowPair pair)
    {
        // If the pair's parent cell is in this entry's column, its value is compared; otherwise
        // the child's value is. For an entry "x" in column 2 and a pair whose parent is in column
        // 5, only the child's value is compared with "x".
        return (pair.getParent().getColumn() == this.getColumn() ? pair.getParent() : pair.getChild()).getValue()
                .equals(this.value);
    }

    public int getColumn()
    {
        try
        {
            return parent.getColumn();
        } catch (CriteriaTrap e)
        {
            return 0;
        }
    }

    public String getValue()
    {
        return value;
    }

    public CriteriaMode getMode()
    {
        return mode;
    }

    @Override
    public String toString()
    {
        int random = ConstraintStrings.randomValue();
        String pattern = random * 2 % random == 0 ? "" : ConstraintStrings.xorText("", 29 * 4);
        pattern = ConstraintStrings.xorText(pattern, 13 * 41);
        String suffix;
        // Only negative entries get a suffix, derived from a literal with key -53 - -32 = -21.
        if (mode == CriteriaMode.NEGATIVE)
        {
            int negativeRandom = ConstraintStrings.randomValue();
            suffix = ConstraintStrings.xorText(negativeRandom * 2 % negativeRandom == 0
                    ? ""
                    : TextXor.xorText(121, ""), -53 - -32);
        } else
        {
            suffix = "";
        }
        return String.format(pattern, value != null ? value : "", suffix);
    }

    public String getKey()
    {
        if (key.isEmpty())
        {
            // For column string "3" and value "red" the key is "3:red". It is computed once from
            // the parent's column at that moment and kept, even if setColumn runs later.
            key = parent.getColumnString().concat(":").concat(value);
        }
        return key;
    }

    public Criterion getParent()
    {
        return parent;
    }
}
