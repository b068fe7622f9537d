/*
 * Builds the results panel: a stack with the application logo behind a read-only, wrapping text
 * area that stays hidden until there is something to show, so the logo is visible while idle.
 * createResultsArea must be called before any other method, because it creates the text area they
 * all use. Output is appended either as raw text or as a summary formatted from the generation
 * analytics, the criteria and the pairs dropped by constraints. clearResults empties and hides the
 * area, revealing the logo again.
 */
package com.weldabex.pairwise.gui.components;

import com.weldabex.pairwise.criteria.Criteria;
import com.weldabex.pairwise.gui.Gui;
import com.weldabex.pairwise.gui.wrapper.PairwiseWrapper;
import com.weldabex.pairwise.utilities.Analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javafx.geometry.Pos;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class ResultsTextArea {

    /**
     * Null until createResultsArea runs; every other public method dereferences it.
     */
    private TextArea resultsArea;

    public void createResultsArea(final GridPane gridPane) {
        StackPane stackPane = new StackPane();
        stackPane.setAlignment(Pos.CENTER);
        // Small minimum and preferred sizes with an unbounded maximum let the grid cell shrink or
        // stretch the panel freely.
        stackPane.setMinSize(25, 25);
        stackPane.setPrefSize(25, 25);
        stackPane.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);

        createBackgroundImage(stackPane);
        createTextArea(stackPane);

        gridPane.add(stackPane, 0, 5, 9, 1);
    }

    public void clearResults() {
        resultsArea.clear();
        resultsArea.setVisible(false);
    }

    public void show() {
        resultsArea.setVisible(true);
    }

    public void display(final String text) {
        // A null text appends nothing but still reveals the area.
        if (text != null) {
            resultsArea.appendText(text);
        }
        resultsArea.setVisible(true);
    }

    public void display(final Analytics analytics, final Criteria criteria, Set<String> filteredPairs) {
        for (final String item : getAnalytics(analytics, criteria, filteredPairs)) {
            // Each summary line ends with the platform line separator, so later calls keep adding
            // lines below earlier output.
            resultsArea.appendText(item + System.lineSeparator());
        }
        resultsArea.setVisible(true);
    }

    private void createBackgroundImage(StackPane pane) {
        final ImageView imageView = new ImageView(new Image(Gui.LOGO.toExternalForm()));
        imageView.setId("background-image");
        // The logo's height follows the pane's height minus 5 pixels, and its width follows from
        // the preserved aspect ratio, so it rescales with the window.
        imageView.fitHeightProperty().bind(pane.heightProperty().subtract(5));
        imageView.setPreserveRatio(true);
        pane.getChildren().add(imageView);
    }

    private void createTextArea(StackPane pane) {
        resultsArea = new TextArea();
        resultsArea.setId("results-area");
        resultsArea.setWrapText(true);
        resultsArea.setEditable(false);
        resultsArea.setVisible(false);

        pane.getChildren().add(resultsArea);
    }

    private List<String> getAnalytics(final Analytics analytics, final Criteria criteria, Set<String> filteredPairs) {
        final List<String> list = new ArrayList<>();

        // When the wrapper reports a renamed file, its description leads the summary, followed by
        // a blank separator line.
        if (PairwiseWrapper.getPairwise().getRenamedFile() != null) {
            list.add(PairwiseWrapper.getPairwise().getFileRenamedInfo());
            list.add("");
        }

        list.add(String.format("%s %s", "Generated in", analytics.getTime()));
        list.add("");
        // %-20s left-justifies each label in a 20-character column so the values line up, and %,d
        // groups digits for the default locale, so 12345 prints as 12,345 where the comma is the
        // separator.
        list.add(String.format("%-20s %s", "Columns", String.format("%,d", analytics.getColumns())));
        list.add(String.format("%-20s %s", "  Largest", String.format("%,d", analytics.getLargestColumn())));
        list.add(String.format("%-20s %s", "  Smallest", String.format("%,d", analytics.getSmallestColumn())));
        list.add(String.format("%-20s %s", "Valid Values", String.format("%,d", analytics.getValues())));
        if (analytics.getNegativeValues() > 0) {
            list.add(String.format("%-20s %s", "Negative Values", String.format("%,d", analytics.getNegativeValues())));
        }
        list.add(String.format("%-20s %s", "Total Pairs", String.format("%,d", analytics.getSimplePairs())));
        // The Cartesian count is printed with %s and gets no digit grouping.
        list.add(String.format("%-20s %s", "Cartesian Count", analytics.getCartesianProduct()));

        list.add("");
        // Negative tests are subtracted from the displayed total: 50 total tests with 5 negative
        // shows 45, which matches the note on the negative-tests line below.
        list.add(String.format("%-20s %s", "Total Tests",
                String.format("%,d", analytics.getTotalTests() - analytics.getNegativeTests())));

        if (!criteria.getRequiredTests().isEmpty()) {
            list.add(String.format("%-20s %s", "Required Tests",
                    String.format("%d (*** included in total tests)", analytics.getRequiredTests())));
        }

        if (criteria.hasNegativeTests()) {
            list.add(String.format("%-20s %s", "Negative Tests",
                    String.format("%d (*** not included in total tests)", analytics.getNegativeTests())));
        }

        if (!filteredPairs.isEmpty()) {
            list.add("");
            list.add("Pairs filtered by constraints:");
            filteredPairs.forEach((s) -> {
                // Each filtered pair is indented two spaces and listed in the set's own iteration
                // order.
                list.add(String.format("  %s", s));
            });
        }

        return list;
    }
}
