/*
 * Figures about one run, computed from Criteria and Rows. Counts of columns, values and tests are
 * read again at each call. The Cartesian product and pair count stay fixed at whatever
 * setCartesianProduct saw.
 */
package com.weldabex.pairwise.utilities;

import com.weldabex.pairwise.criteria.Criteria;
import com.weldabex.pairwise.criteria.CriteriaMode;
import com.weldabex.pairwise.row.RowPairs;
import com.weldabex.pairwise.row.Rows;

import java.math.BigInteger;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Figures of the input and of the tests of one run.
 */
public class Analytics {

  private static final Logger logger = LoggerFactory.getLogger(Analytics.class);

  private final Criteria criteria;
  private final Rows rows;
  /**
   * Starts empty; the getter returns the live set.
   */
  private final Set<String> filteredPairs = new LinkedHashSet<>();
  private BigInteger cartesianProduct = BigInteger.ONE;
  private int simplePairs;
  private long time;

  public Analytics(final Criteria criteria, final RowPairs pairs, final Rows rows) {
    this.criteria = criteria;
    this.rows = rows;
  }

  public void setCartesianProduct(final Criteria criteria, final RowPairs pairs) {
    // Multiplies the valid-value counts: 3, 4 and 2 give 24. BigInteger keeps large inputs from
    // overflowing, and no criteria gives 1.
    cartesianProduct = criteria.getCriteria().stream()
        .map(criterion -> BigInteger.valueOf(criterion.getEntries(CriteriaMode.VALID).size()))
        .reduce(BigInteger.ONE, BigInteger::multiply);
    // Later removals from the pairs leave this unchanged; it is 0 until this method runs.
    simplePairs = pairs.getSize();
  }

  public Set<String> getFilteredPairs() {
    return filteredPairs;
  }

  public void displayStats(final String outputFileName) {
    logger.info("Output file:     {}", outputFileName);
    logger.info("Columns:         {} (largest {}, smallest {})", getColumns(), getLargestColumn(),
        getSmallestColumn());
    logger.info("Valid values:    {}", getValues());
    logger.info("Negative values: {}", getNegativeValues());
    logger.info("Total pairs:     {}", getSimplePairs());
    logger.info("Cartesian count: {}", getCartesianProduct());
  }

  public void setTime(final long time) {
    this.time = time;
  }

  public String getTime() {
    // Treats time as milliseconds: 1534 gives "1.53 seconds", with the default locale's decimal
    // separator.
    return String.format("%.2f seconds", time / 1000D);
  }

  public int getColumns() {
    return criteria.getCriteria().size();
  }

  public int getLargestColumn() {
    // 0 when there are no criteria.
    return counts(CriteriaMode.VALID).max().orElse(0);
  }

  public int getSmallestColumn() {
    return counts(CriteriaMode.VALID).min().orElse(0);
  }

  public int getValues() {
    return counts(CriteriaMode.VALID).sum();
  }

  public int getNegativeValues() {
    return counts(CriteriaMode.NEGATIVE).sum();
  }

  public int getSimplePairs() {
    return simplePairs;
  }

  public BigInteger getCartesianProduct() {
    return cartesianProduct;
  }

  public int getTotalTests() {
    return rows.getTests().size();
  }

  public int getNegativeTests() {
    // A test counts once however many negative cells it holds.
    return (int) rows.getTests().stream()
        .filter(row -> row.getColumns().stream()
            .anyMatch(entry -> entry != null && entry.getMode() == CriteriaMode.NEGATIVE))
        .count();
  }

  public int getRequiredTests() {
    return criteria.getRequiredTests().size();
  }

  public Criteria getCriteria() {
    return criteria;
  }

  private IntStream counts(final CriteriaMode mode) {
    return criteria.getCriteria().stream().map(criterion -> criterion.getEntries(mode)).mapToInt(List::size);
  }
}
