package com.weldabex.pairwise.row;

import com.weldabex.pairwise.criteria.Criteria;
import com.weldabex.pairwise.criteria.CriteriaMode;
import com.weldabex.pairwise.criteria.Entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * A test: one cell per criterion, each empty (null) or holding an entry of its criterion.
 */
public final class Row {

  private final Criteria criteria;
  private final int rowID;
  private final Entry[] cells;
  /** The pairs recorded by {@link #fillUserRowPairs()}. */
  private final Set<RowPair> userRowPairs = new HashSet<>();

  public Row(final Criteria criteria, final int rowID) {
    this.criteria = criteria;
    this.rowID = rowID;
    this.cells = new Entry[criteria.getCriteria().size()];
  }

  public int getRowID() {
    return rowID;
  }

  public Entry get(final int column) {
    return cells[column];
  }

  public Row set(final int column, final Entry entry) {
    cells[column] = entry;
    return this;
  }

  public Row set(final RowPair pair) {
    return set(pair.getParent().getColumn(), pair.getParent()).set(pair.getChild().getColumn(), pair.getChild());
  }

  public Row copy() {
    final Row copy = new Row(criteria, rowID);
    System.arraycopy(cells, 0, copy.cells, 0, cells.length);
    return copy;
  }

  public List<Entry> getColumns() {
    return Arrays.asList(cells.clone());
  }

  /**
   * @return true if no constraint has all its values in this row.
   */
  public boolean isValid() {
    return criteria.getConstraints().stream().noneMatch(this::holdsAll);
  }

  /**
   * @return false if the value is a negative one and another cell already holds a negative value.
   */
  public boolean validValue(final int column, final String value) {
    final Entry entry = criteria.getCriteria().get(column).getEntry(value);
    if (entry == null || entry.getMode() != CriteriaMode.NEGATIVE) {
      return true;
    }
    for (int other = 0; other < cells.length; other++) {
      if (other != column && cells[other] != null && cells[other].getMode() == CriteriaMode.NEGATIVE) {
        return false;
      }
    }
    return true;
  }

  /** Records the pairs that the filled cells form. */
  public void fillUserRowPairs() {
    userRowPairs.addAll(getPairs());
  }

  /**
   * @return true if placing the pair adds no pair that a constraint of two values excludes.
   */
  public boolean validRowPairs(final RowPair pair) {
    final Row placed = copy().set(pair);
    return criteria.getConstraints().stream()
        .filter(constraint -> constraint.getPairs().size() == 1)
        .noneMatch(placed::holdsAll);
  }

  /** Removes from the pairs every pair this row covers. */
  public Row clearPairs(final RowPairs pairs) {
    getPairs().forEach(pair -> pairs.remove(pair.getParent(), pair.getChild()));
    return this;
  }

  /**
   * @return how many pairs of the pair's cells with the other filled cells are not covered yet.
   */
  public int clearCount(final RowPairs pairs, final RowPair pair) {
    return (int) Stream.concat(pairsWith(pair.getParent().getColumn()), pairsWith(pair.getChild().getColumn()))
        .distinct()
        .filter(rowPair -> pairs.get(rowPair.getParent(), rowPair.getChild()) != null)
        .count();
  }

  private boolean holdsAll(final Row constraint) {
    for (int column = 0; column < cells.length; column++) {
      if (constraint.cells[column] != null && constraint.cells[column] != cells[column]) {
        return false;
      }
    }
    return true;
  }

  /** The pairs formed by the filled cells, the lower column as parent. */
  private List<RowPair> getPairs() {
    final List<RowPair> pairs = new ArrayList<>();
    for (int parent = 0; parent < cells.length; parent++) {
      for (int child = parent + 1; child < cells.length; child++) {
        if (cells[parent] != null && cells[child] != null) {
          pairs.add(new RowPair(cells[parent], cells[child]));
        }
      }
    }
    return pairs;
  }

  /** The pairs the cell of the column forms with the other filled cells, the lower column as parent. */
  private Stream<RowPair> pairsWith(final int column) {
    return IntStream.range(0, cells.length)
        .filter(other -> other != column && cells[other] != null)
        .mapToObj(other -> other < column
            ? new RowPair(cells[other], cells[column])
            : new RowPair(cells[column], cells[other]));
  }

  @Override
  public String toString() {
    return Arrays.stream(cells).map(entry -> entry == null ? "" : entry.getValue())
        .collect(Collectors.joining(", ", rowID + " [", "]"));
  }
}
