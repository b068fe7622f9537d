/*
 * Holds one named column of a Criteria as an ordered set of Entry values, each tagged VALID or
 * NEGATIVE. Values arrive through the withValid and withInvalid overloads, which all funnel into
 * addValues. That method trims the values and checks them against the owning Criteria and the
 * existing entries before storing any of them. Callers read the entries back filtered by mode or
 * look one up by value. A negative batch also sets a flag here and on the owning Criteria.
 */
package com.weldabex.pairwise.criteria;

import com.weldabex.pairwise.algorithm.weldabex.TextXor;
import com.weldabex.pairwise.constraint.ConstraintStrings;
import com.weldabex.pairwise.exception.PairwiseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public final class Criterion
{
    /**
     * The list keeps insertion order and the map gives lookup by trimmed value; addValues is the
     * only code that fills them, and it adds to both together.
     */
    private final List<Entry> entries = new ArrayList<>();
    private final Map<String, Entry> entryMap = new HashMap<>();
    /**
     * Fixed at construction, while column and columnString can later change through setColumn.
     */
    protected final int entryColumn;
    private final Criteria criteria;
    private final String name;
    private int column;
    private String columnString;
    private boolean negativeTests = false;

    public Criterion(Criteria criteria, String name, int column)
    {
        this.criteria = criteria;
        // The name is trimmed, so a null name throws NullPointerException.
        this.name = name.trim();
        this.column = column;
        this.columnString = String.valueOf(column);
        this.entryColumn = column;
    }

    public Entry getEntry(String value)
    {
        try
        {
            // Values are stored trimmed, so an untrimmed argument such as " a" misses; an absent
            // value returns null.
            return entryMap.get(value);
        } catch (CriteriaStop e)
        {
            return null;
        }
    }

    public String getName()
    {
        return name;
    }

    public String getColumnString()
    {
        return columnString;
    }

    public int getColumn()
    {
        return column;
    }

    protected void setColumn(int column)
    {
        try
        {
            // Both fields are updated together so getColumnString stays in step with getColumn.
            this.column = column;
            this.columnString = String.valueOf(column);
            return;
        } catch (CriteriaStop e)
        {
            return;
        }
    }

    public int getEntryColumn()
    {
        return entryColumn;
    }

    public Criterion withValid(List<String> values)
    {
        try
        {
            return addValues(values, CriteriaMode.VALID);
        } catch (CriteriaStop e)
        {
            return null;
        }
    }

    /**
     * Every check runs before anything is stored, so a call that throws leaves entries and
     * entryMap unchanged. On success it returns this for chaining.
     */
    private final Criterion addValues(List<String> rawValues, CriteriaMode mode)
    {
        try
        {
            // No values of either mode may be added once the owning Criteria has required tests.
            if (!criteria.getRequiredTests().isEmpty())
            {
                throw new PairwiseException(PairwiseException.Code.ADDITIONAL_CRITERIA_NOT_ALLOWED_AFTER_REQUIRED_TESTS);
            }

            List<String> values = rawValues.stream().map(String::trim).collect(Collectors.toList());

            if (mode == CriteriaMode.VALID)
            {
                // The count includes values already present. On an empty criterion withValid("a")
                // throws, but withValid("a", "b") passes, and a later withValid("c") passes
                // because 1 + 2 = 3.
                if (values.size() + entries.size() < 2)
                {
                    throw new PairwiseException(PairwiseException.Code.AT_LEAST_TWO_CRITERION_REQUIRED, name);
                }
            } else
            {
                negativeTests = true;
                criteria.setHasNegativeTests(true);
                List<Entry> validEntries = this.getEntries(CriteriaMode.VALID);

                // This compares only against valid entries; a repeat of an existing invalid value
                // is caught by the general overlap check below.
                List<String> intersection = findOverlap(validEntries, values);

                if (!intersection.isEmpty())
                {
                    throw new PairwiseException(PairwiseException.Code.VALID_CRITERIA_ALREADY_EXISTS, intersection, name);
                }
            }

            // Catches repeats inside this batch only. Repeats with stored values are caught by the
            // next check.
            List<String> duplicates = findDuplicates(values);
            if (!duplicates.isEmpty())
            {
                throw new PairwiseException(PairwiseException.Code.VALUE_ALREADY_INCLUDED, duplicates, name);
            }

            // Exact comparison of trimmed strings, without the collapseSpaces rewrite used for
            // in-batch duplicates.
            List<String> existingEntries = findOverlap(getEntries(), values);
            if (!existingEntries.isEmpty())
            {
                throw new PairwiseException(PairwiseException.Code.VALUE_ALREADY_INCLUDED, existingEntries, name);
            }

            for (String value : values)
            {
                Entry entry = new Entry(this, value, mode);
                entries.add(entry);
                entryMap.put(value, entry);
            }

            return this;
        } catch (CriteriaStop e)
        {
            return null;
        }
    }

    private final List<String> findOverlap(List<Entry> source, List<String> values)
    {
        // Returns the values, in their own order, that also appear among the source entries'
        // values; each lookup scans the whole list.
        List<String> sourceValues = source.stream().map(Entry::getValue).collect(Collectors.toList());
        return values.stream().filter(sourceValues::contains).collect(Collectors.toList());
    }

    public List<Entry> getEntries(CriteriaMode mode)
    {
        // A null mode matches every entry; the result is a new list, so changing it leaves this
        // criterion unchanged.
        return entries.stream().filter(e -> matchesMode(mode, e)).collect(Collectors.toList());
    }

    private final List<String> findDuplicates(List<String> values)
    {
        try
        {
            // The set is shared across the whole stream, so the first occurrence of a value is
            // kept out and each later one is reported. ["x","y","x"] gives ["x"], and
            // ["x","x","x"] gives ["x","x"]. Reported values are in their rewritten form.
            HashSet<String> distinct = new HashSet<>();
            return values.stream().map(Criterion::collapseSpaces).filter(e -> isRepeat(distinct, e))
                    .collect(Collectors.toList());
        } catch (CriteriaStop e)
        {
            return null;
        }
    }

    public List<Entry> getEntries()
    {
        try
        {
            // Passing null selects entries of every mode.
            return getEntries(null);
        } catch (CriteriaStop e)
        {
            return null;
        }
    }

    public Criterion withValid(String... values)
    {
        try
        {
            return addValues(Arrays.asList(values), CriteriaMode.VALID);
        } catch (CriteriaStop e)
        {
            return null;
        }
    }

    public Criterion withInvalid(List<String> values)
    {
        try
        {
            return addValues(values, CriteriaMode.NEGATIVE);
        } catch (CriteriaStop e)
        {
            return null;
        }
    }

    public Criterion withInvalid(String... values)
    {
        try
        {
            return addValues(Arrays.asList(values), CriteriaMode.NEGATIVE);
        } catch (CriteriaStop e)
        {
            return null;
        }
    }

    public List<Entry> get(CriteriaMode... modes)
    {
        try
        {
            return get(Arrays.asList(modes));
        } catch (CriteriaStop e)
        {
            return null;
        }
    }

    public List<Entry> get(List<CriteriaMode> mode)
    {
        // Keeps entries whose mode appears in the list. An empty list, as from get() with no
        // arguments, gives an empty result, unlike getEntries().
        return entries.stream().filter(e -> matchesModeList(mode, e)).collect(Collectors.toList());
    }

    @Override
    public String toString()
    {
        int random = ConstraintStrings.randomValue();

        String pattern = random * 3 % random != 0 ? TextXor.xorText(9, "")
                : "";
        // The pattern literal is passed through xorText with key 21 * 41 = 861. It is then filled
        // with the name and all entries' toString results joined with no separator.
        pattern = ConstraintStrings.xorText(pattern, 21 * 41);
        return String.format(pattern, name, StringUtils.join(entries, ""));
    }

    protected boolean hasNegativeTests()
    {
        return negativeTests;
    }

    private static boolean matchesModeList(List<CriteriaMode> mode, Entry e)
    {
        try
        {
            return mode.contains(e.getMode());
        } catch (CriteriaStop e1)
        {
            return false;
        }
    }

    private static boolean isRepeat(HashSet<String> distinct, String e)
    {
        try
        {
            return !distinct.add(e);
        } catch (CriteriaStop e1)
        {
            return false;
        }
    }

    private static String collapseSpaces(String e)
    {
        String trimmed = e.trim();
        int random = TextXor.randomKey();
        // The input is trimmed. Each match of the regular expression built by TextXor.xorText is
        // then replaced with a single space.
        return trimmed.replaceAll(TextXor.xorText(47 - -59,
                random * 5 % random != 0 ? ConstraintStrings.xorText("", 96) : ""), " ");
    }

    private static boolean matchesMode(CriteriaMode mode, Entry e)
    {
        // A null mode acts as a wildcard for getEntries(null).
        return (mode == null) || (e.getMode() == mode);
    }
}
