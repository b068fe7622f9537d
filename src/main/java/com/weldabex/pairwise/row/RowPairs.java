package com.weldabex.pairwise.row;

import com.weldabex.pairwise.criteria.Criteria;
import com.weldabex.pairwise.criteria.CriteriaMode;
import com.weldabex.pairwise.criteria.Entry;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The pairs of valid entries from two different columns that the tests still have to cover, less those a
 * constraint of exactly those two values excludes.
 */
public final class RowPairs {

  private final Criteria criteria;
  private final Map<String, RowPair> pairs = new LinkedHashMap<>();
  private final Set<String> filteredPairs = new LinkedHashSet<>();
  private final Set<Entry> usedNegativeEntries = new HashSet<>();

  public RowPairs(final Criteria criteria) {
    this.criteria = criteria;
    for (int parent = 0; parent < getColumnCount(); parent++) {
      for (int child = parent + 1; child < getColumnCount(); child++) {
        for (Entry parentEntry : getValues(parent)) {
          for (Entry childEntry : getValues(child)) {
            final RowPair pair = new RowPair(parentEntry, childEntry);
            pairs.put(pair.getKey(), pair);
          }
        }
      }
    }
    for (Row constraint : criteria.getConstraints()) {
      final List<Entry> entries = constraint.getColumns().stream().filter(Objects::nonNull)
          .collect(Collectors.toList());
      if (entries.size() == 2 && get(entries.get(0), entries.get(1)) != null) {
        remove(entries.get(0), entries.get(1));
        filteredPairs.add(String.format("%s <> %s", entries.get(0).getValue(), entries.get(1).getValue()));
      }
    }
  }

  public int getColumnCount() {
    return criteria.getCriteria().size();
  }

  public int getSize() {
    return pairs.size();
  }

  /**
   * @return the pair of both entries, or null when it is not held.
   */
  public RowPair get(final Entry parent, final Entry child) {
    return pairs.get(RowPair.getInternalKey(parent, child));
  }

  public void remove(final Entry parent, final Entry child) {
    pairs.remove(RowPair.getInternalKey(parent, child));
  }

  /**
   * @return a copy of the pairs held between both columns.
   */
  public List<RowPair> getPairs(final int column, final int otherColumn) {
    return pairs.values().stream()
        .filter(pair -> pair.getParent().getColumn() == column && pair.getChild().getColumn() == otherColumn)
        .collect(Collectors.toList());
  }

  /**
   * @return a new list of the valid entries of the column.
   */
  public List<Entry> getValues(final int column) {
    return criteria.getCriteria().get(column).getEntries(CriteriaMode.VALID);
  }

  public Set<String> getFilteredPairs() {
    return filteredPairs;
  }

  public Set<Entry> getUsedNegativeEntries() {
    return usedNegativeEntries;
  }
}
