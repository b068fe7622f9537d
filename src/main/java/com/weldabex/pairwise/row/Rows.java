/*
 * Collects tests in insertion order. getTests returns the live list, so randomize reorders what
 * earlier callers hold.
 */
package com.weldabex.pairwise.row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Rows {

  private final List<Row> tests = new ArrayList<>();

  public void add(final Row row) {
    tests.add(row);
  }

  public List<Row> getTests() {
    return tests;
  }

  public void randomize() {
    Collections.shuffle(tests);
  }
}
