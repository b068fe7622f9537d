package com.weldabex.pairwise.algorithm.weldabex;

import com.weldabex.pairwise.algorithm.Algorithm;
import com.weldabex.pairwise.constraint.ConstraintStrings;
import com.weldabex.pairwise.criteria.Criteria;
import com.weldabex.pairwise.criteria.CriteriaMode;
import com.weldabex.pairwise.criteria.Criterion;
import com.weldabex.pairwise.criteria.Entry;
import com.weldabex.pairwise.filehandler.FileHandler;
import com.weldabex.pairwise.process.Pairwise;
import com.weldabex.pairwise.process.Progress;
import com.weldabex.pairwise.row.Row;
import com.weldabex.pairwise.row.RowPair;
import com.weldabex.pairwise.row.RowPairs;

import java.util.List;

/**
 * Pairwise algorithm that first pairs the entries of the first two criteria
 * and then places the remaining pairs on the best fitting rows.
 */
public class WeldaBexAlgorithm extends Algorithm {

	private final int criteriaCount;
	private final int pairCount; // initial pair count, used for progress

	public WeldaBexAlgorithm(final Pairwise pairwise, final Criteria criteria, final RowPairs pairs,
			final FileHandler handler, final Progress progress) {
		super(pairwise, criteria, pairs, handler, progress);
		this.criteriaCount = criteria.getCriteria().size();
		this.pairCount = pairs.getSize();
	}

	@Override
	protected void processInternal() {

		int key = TextXor.randomKey();
		this.progress.setStatus(TextXor.xorText(-27, key * 5 % key != 0 ? ConstraintStrings.xorText("", 31) : ""), 0, this.pairCount);

		this.generateRows();
		this.processCriteriaPairs();

		key = TextXor.randomKey();
		this.progress.setStatus(TextXor.xorText(-49, key * 5 % key == 0 ? "" : ConstraintStrings.xorText("", 27)), this.pairCount);
	}

	private final void generateRows () {
		List<Entry> parentEntries = this.criteria.getCriteria().get(0).getEntries(CriteriaMode.VALID);
		List<Entry> childEntries = this.criteria.getCriteria().get(1).getEntries(CriteriaMode.VALID);
		for (int i = 0; i < parentEntries.size(); i++) {
			for (int j = 0; j < childEntries.size(); j++) {
				// pair each parent entry with a shifted child entry
				RowPair pair = this.pairs.get(parentEntries.get(i), childEntries.get((i + j) % childEntries.size()));
				if (pair != null) {
					Row row = this.criteria.getEmptyRow().set(pair);
					if (row.isValid()) {
						this.rows.add(row);
						row.fillUserRowPairs();
					}
					this.pairs.remove(pair.getParent(), pair.getChild());
				}
				int key = ConstraintStrings.randomValue();
				this.progress.setStatus(ConstraintStrings.xorText(key * 4 % key != 0 ? TextXor.xorText(93, "") : "", 243), this.pairCount - this.pairs.getSize());
			}
		}
	}



	private final void processCriteriaPairs() {
		for (int i = 0; i < this.criteriaCount - 1; i++) {
			for (int next = 2; next < this.criteriaCount; next++) {
				for (int j = i; j < next; j++) {
					int key = ConstraintStrings.randomValue();
					this.progress.setStatus(ConstraintStrings.xorText(key * 3 % key == 0 ? "" : ConstraintStrings.xorText("", 112), 35), this.pairCount - this.pairs.getSize());
					// for all entries under current column
					for (Entry entry : this.criteria.getCriteria().get(j).getEntries()) {
						// for all pairs from current column to next column
						this.pairs.getPairs(entry.getColumn(), next).forEach(pair -> this.tryPlacePair(entry, pair));
						this.checkCancelled();
					}
				}
			}
		}
	}

	private final void placePair(final RowPair pair, final Entry parentColumnEntry) {
		// Check parent
		if (!pair.getParent().getValue().equals(parentColumnEntry.getValue()))
			return;

		// get current row that has the highest coverage for the row pair
		BestRowFinder finder = new BestRowFinder(this.rows.getTests(), pair);
		Row row = finder.getBestRow();

		// currently no row was found, then create a new row
		if (row == null) {
			row = this.criteria.getEmptyRow();
			this.rows.add(row);
		}

		// place pair on row
		row.set(pair).clearPairs(this.pairs);

		// check constraints
		row.isValid();

		row.fillUserRowPairs();

		this.checkCancelled();
	}

	private final void tryPlacePair(final Entry parentEntry, final RowPair pair) {
		try {
			this.placePair(pair, parentEntry);
		} catch (RowSkipException skipEx) {
			// row skip fired, so stop placing this
		}
	}

	class BestRowFinder {
		private final List<Row> tests;
		private RowPair pair = null;

		public BestRowFinder(final List<Row> tests, final RowPair pair) {
			this.tests = tests;
			this.pair = pair;
		}

		/**
		 * Returns the best row the pair can be placed on, or null if there is none
		 */
		protected Row getBestRow() {
			BestRowResult result = new BestRowResult();

			// score every row for the pair
			for (Row row : this.tests) {
				this.considerRow(result, row);
			}

			return result.row;
		}

		private final void considerRow(BestRowResult result, final Row row) {
			Entry rowColumnItem = row.get(this.pair.getParent().getColumn());
			Entry neededColumnItem = row.get(this.pair.getChild().getColumn());

			// take a row that has both columns empty
			if (rowColumnItem == null && neededColumnItem == null) {
				int sacrificeCount = this.scoreRow(row, result.row, result.score);
				if (sacrificeCount > 0 && sacrificeCount > result.score) {
					result.row = row;
					result.score = sacrificeCount;
					result.exactMatch = false;
				}
				return;
			}

			// row has either parent or child missing
			if ((rowColumnItem == null && neededColumnItem.matchesPair(this.pair))
					|| (neededColumnItem == null && rowColumnItem.matchesPair(this.pair))) {
				int sacrificeCount = this.scoreRow(row, result.row, result.score);
				if (sacrificeCount > 0 && (sacrificeCount > result.score
						|| (sacrificeCount == result.score && !result.exactMatch))) {
					result.row = row;
					result.score = sacrificeCount;
					result.exactMatch = true;
				}
				return;
			}
			// column items already exist, cant do anything here
		}

		private final int scoreRow(final Row row, Row bestResult, final int resultSacrificeCount) {

			// copy row so that it is not modified
			Row copyRow = row.copy();
			// clone, and add the pair
			copyRow = copyRow.set(this.pair);

			// number of sacrificed rowPairs
			int sacrificeCount = copyRow.clearCount(WeldaBexAlgorithm.this.pairs, this.pair);

			// if existing row has more sacrifices then pass
			if (bestResult != null)
				if (resultSacrificeCount > sacrificeCount) {
					return 0;
				}

			if (!WeldaBexAlgorithm.this.criteria.hasConstraints()) {
				return sacrificeCount;
			}

			// Check that row pairs are not affected negatively
			if (!row.validRowPairs(this.pair)) {
				return 0;
			}

			// check the entire row is still valid
			if (!copyRow.isValid()) {
				return 0;
			}

			// entries can fit together
			return sacrificeCount;
		}

		private class BestRowResult {
			Row row = null;
			int score = 0;
			boolean exactMatch = false;
		}
	}
}
