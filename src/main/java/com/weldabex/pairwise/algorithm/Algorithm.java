package com.weldabex.pairwise.algorithm;

import com.weldabex.pairwise.algorithm.weldabex.TextXor;
import com.weldabex.pairwise.constraint.ConstraintStrings;
import com.weldabex.pairwise.criteria.Criteria;
import com.weldabex.pairwise.criteria.CriteriaMode;
import com.weldabex.pairwise.criteria.Criterion;
import com.weldabex.pairwise.criteria.Entry;
import com.weldabex.pairwise.exception.PairwiseException;
import com.weldabex.pairwise.filehandler.FileHandler;
import com.weldabex.pairwise.process.Pairwise;
import com.weldabex.pairwise.process.Progress;
import com.weldabex.pairwise.row.Row;
import com.weldabex.pairwise.row.RowPairs;
import com.weldabex.pairwise.row.Rows;
import com.weldabex.pairwise.utilities.Analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class for the different Algorithms.
 *
 */
public abstract class Algorithm {
    /**
     * Logger class for all Algorithms.
     */
    protected static final Logger logger = LoggerFactory.getLogger(Algorithm.class);

    /**
     * The Pairwise tool using the Algorithm.
     */
    protected final Pairwise pairwise;
    /**
     * Criteria which are fulfilled by the resulting tests.
     */
    protected final Criteria criteria;
    /**
     * Pairs which should be covered by the output.
     */
    protected final RowPairs pairs;
    /**
     * Filehandler providing the output file name.
     */
    protected final FileHandler fileHandler;
    /**
     * Contains statistical data from the algorithm runs.
     */
    protected final Analytics analytics;
    /**
     * Internal list of resulting test cases.
     */
    protected final Rows rows = new Rows();

    /**
     * Receives the progress status.
     */
    protected Progress progress;
    /**
     * Number of supported parameter. Convenience field, only.
     */
    protected int columnCount;
    /**
     * Flag to suppress displaying analytics.
     */
    protected boolean hideAnalytics = false;
    /**
     * Check if the Algorithm has been run.
     */
    private boolean processed = false;

    protected Algorithm(final Pairwise pairwise,
                        final Criteria criteria,
                        final RowPairs pairs,
                        final FileHandler filehandler,
                        final Progress progress) {
        
        this.progress = progress;
        
        this.pairwise = pairwise;
        this.criteria = criteria;
        this.pairs = pairs;
        this.fileHandler = filehandler;
        // Analytics is given the same rows instance that receives the tests, so its statistics
        // follow the matrix as it grows.
        this.analytics = new Analytics(criteria, this.pairs, rows);
        
        columnCount = this.pairs.getColumnCount();
        analytics.setCartesianProduct(criteria, this.pairs);
    }
    
    /**
     * To run the algorithm implementation.
     */
    public void process() {
        long start = System.currentTimeMillis();
        
        checkCancelled();
        
        // Filtered pairs are copied into the analytics before the stats are shown, so the display
        // includes them.
        analytics.getFilteredPairs().addAll(pairs.getFilteredPairs());

        if (!hideAnalytics) {
            analytics.displayStats(fileHandler.getOutputFileName());
        }
        
        // Required tests go in before processInternal runs, so they are already in rows and their
        // negative entries are already marked as used.
        addRequiredTests();

        checkCancelled();
        
        ensureProcessed();

        checkCancelled();

        // This first fill runs before the negative rows are added. Any negative entry it picks is
        // marked as used and gets no row of its own.
        fillEmptyCells();

        checkCancelled();

        addNegativeEntryRows(criteria);

        checkCancelled();
        
        // A negative-entry row has only one cell set, so a second fill completes it.
        fillEmptyCells();
        
        checkCancelled();

        // Rows are shuffled only after every row has been added.
        rows.randomize();

        analytics.setTime(System.currentTimeMillis() - start);
    }
    
    /**
     * Implemented by subclasses to get their internal process method wrapped by {@link #ensureProcessed()}.
     */
    protected abstract void processInternal();

    /**
     * Runs the algorithm and retrieves the resulting test cases.
     * 
     * @return             the rows which will be used in the output file, or null if a CancelledException occurred.
     */
    public List<Row> getTests() {
        try {
            // Only processInternal is run here. If process was not called first, required tests,
            // filled cells and negative rows are absent.
            ensureProcessed();

            return rows.getTests();
        } catch (CancelledException e) {
            return null;
        }
    }

    /**
     * Runs {@link #processInternal()} only once.
     */
    private void ensureProcessed() {
        if (!processed) {
            // If processInternal throws, processed stays false and the next call runs it again.
            processInternal();
        }
        processed = true;
    }

    /**
     * Getter for analytics.
     *
     * @return         the statistics from the run.
     */
    public Analytics getAnalytics() {
        return analytics;
    }

    /**
     * To turn off displaying statistic output.
     *
     * @param hideAnalytics  true to suppress the analytics, false otherwise.
     * @return               this algorithm.
     */
    public Algorithm hideAnalytics(final boolean hideAnalytics) {
        try {
            this.hideAnalytics = hideAnalytics;

            return this;
        } catch (CancelledException e) {
            return null;
        }
    }



    /**
     * Selects a valid Entry for the given column of the row. Candidates are taken from the list of the column, which
     * is refilled from the pairs (and the negative entries, if constraints exist) when empty or when constraints exist.
     *
     * @param entries  candidate Entry values per column.
     * @param i        the column to select the Entry for.
     * @param row      the row to set the Entry for.
     * @return         the selected Entry value for this column.
     */
    private Entry selectEntry(final List<List<Entry>> entries,
                              final int i,
                              final Row row) {
        // Candidates are tried on a copy so the given row stays unchanged; the caller sets the
        // returned value.
        Row candidate = row.copy();

        // Lists are created lazily, one per column. Because the caller shares them across all
        // rows, the values rotate across tests.
        if (entries.isEmpty()) {
            for (int c = 0; c < columnCount; c++) {
                entries.add(new ArrayList<>());
            }
        }

        // Without constraints, a column's list is refilled only once it is used up. With
        // constraints it is rebuilt on every call and also offers the negative entries.
        if (entries.get(i).isEmpty() || criteria.hasConstraints()) {
            entries.set(i, pairs.getValues(i));

            if (criteria.hasConstraints()) {
                entries.get(i).addAll(criteria.getCriteria().get(i).getEntries(CriteriaMode.NEGATIVE));
            }
        }

        // If the column has no values at all, get(0) throws.
        Entry value = entries.get(i).get(0);

        entries.get(i).remove(value);

        // Candidates are taken in order, each on a fresh copy, until one makes the row valid and
        // is accepted for the column, or the list runs out. A tried value is removed either way.
        while (!(candidate.set(i, value).isValid() && candidate.validValue(i, value.getValue()))
            && !entries.get(i).isEmpty()) {

            candidate = row.copy();
            value = entries.get(i).get(0);

            entries.get(i).remove(value);
        }

        // The last candidate failing too means no value fits this row.
        if (!(candidate.set(i, value).isValid() && candidate.validValue(i, value.getValue()))
            && entries.get(i).isEmpty()) {
            throw new PairwiseException(PairwiseException.Code.OPPOSED_CONSTRAINTS, row);
        }

        if (value.getMode().equals(CriteriaMode.NEGATIVE)) {
            // Marking it used keeps addNegativeEntryRows from adding a separate row for this
            // entry.
            pairs.getUsedNegativeEntries().add(value);
        }

        return value;
    }

    /**
     * Adds all required tests from the criteria to the internal test matrix after validating them. Negative entries
     * contained in required tests are marked as used.
     */
    private void addRequiredTests() {
        int count = 1;
        for (Row required : criteria.getRequiredTests()) {
            // A single invalid required test stops the whole run and reports its row ID.
            if (!required.isValid()) {
                throw new PairwiseException(PairwiseException.Code.REQUIRED_TEST_NOT_VALID, required.getRowID());
            }

            // Required rows may have empty cells, so isNegative has to accept null.
            pairs.getUsedNegativeEntries().addAll(required
                .getColumns().stream()
                .filter(Algorithm::isNegative)
                .collect(Collectors.toSet()));
            rows.add(required.clearPairs(pairs));

            int key = TextXor.randomKey();
            String status = TextXor.xorText(29 * 33, key * 3 % key == 0
                ? "_kv,%+-#e4\"9<#9))n;5\"& t}s3x6<{y9w"
                : ConstraintStrings.xorText("<99`;1f1+e;8n&8987=sw#r8&t!/(+~*),b`", 126));

            updateProgress(status
                , count++, criteria.getRequiredTests().size());
        }        
    }

    /**
     * Adds a test for each negative entry which is not yet used, so that all negative entries are included in at
     * least one test.
     *
     * @param criteria the criteria to be complied with.
     */
    private void addNegativeEntryRows(final Criteria criteria) {

        for (final Criterion parameter : criteria.getCriteria()) {

            for (final Entry entry : parameter.get(CriteriaMode.NEGATIVE)) {

                // Each negative entry not yet used gets one row with only its own cell set.
                // Marking it used right away keeps an equal entry from getting a second row.
                if (!pairs.getUsedNegativeEntries().contains(entry)) {
                    final Row row = criteria.getEmptyRow();
                    row.set(entry.getColumn(), entry);

                    rows.add(row);
                    pairs.getUsedNegativeEntries().add(entry);

                    int key = ConstraintStrings.randomValue();
                    updateProgress(ConstraintStrings.xorText(key * 2 % key == 0
                        ? "Wc~t}su{=pz' 6*2 f3-:>8"
                        : TextXor.xorText(12, "Xeo{0bzv4x\u007fppm:zxpwmee\"aa+"), 53), 0, 0);
                }
            }
        }
    }

    /**
     * Fill test matrix until all empty cells are filled if possible.
     */
    private void fillEmptyCells() {
        int count = 1;

        List<List<Entry>> entries = new ArrayList<>();
        
        for (Row test : rows.getTests()) {
            for (int column = 0; column < columnCount; column++) {
                if (test.get(column) == null) {
                    test.set(column, selectEntry(entries, column, test));
                }
            }

            int key = ConstraintStrings.randomValue();
            String status = key * 2 % key == 0
                ? "Vugjox\u007f-cfcb{}s5`vtl\u007fh"
                : ConstraintStrings.xorText("|\u007f+~$&66:9<=>?2h:2h769&$(p \"\"-({~#&.*zr", 26);
            status = ConstraintStrings.xorText(status, 6);

            // The count is the number of rows completed, out of all current rows.
            updateProgress(status, count++, rows.getTests().size());
        }
    }

    /**
     * Check if the pairwise instance has been cancelled. A CancelledException is passed on.
     */
    protected void checkCancelled() {
        try {
            pairwise.checkCancelled();
        } catch (CancelledException e) {
            throw e;
        }
    }

    /**
     * Updates the progress status and checks for cancellation.
     * @param status   string describing what the process is currently doing.
     * @param count    counter of the items solved within this process. 
     * @param of   number of items within this process.
     */
    private void updateProgress(final String status, final int count, final int of) {
        try {
            // A cancellation seen here is swallowed; the run stops at the next checkCancelled in
            // process instead.
            checkCancelled();

            progress.setStatus(status, count, of);
        } catch (CancelledException e) {
            return;
        }
    }

    /**
     * This method checks the mode of the entry, but also if the entry exists.
     * @param possibleNegativeEntry  entry to check.
     * @return    true if the entry is negative, false otherwise.
     */
    private static boolean isNegative(final Entry possibleNegativeEntry) {
        return possibleNegativeEntry != null && possibleNegativeEntry.getMode().equals(CriteriaMode.NEGATIVE);
    }
}
