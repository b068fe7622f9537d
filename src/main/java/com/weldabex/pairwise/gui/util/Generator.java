/*
 * Runs pairwise test generation for the input pane on one background daemon thread and switches
 * the pane's controls around it. runGenerate checks the input and output fields and submits a
 * JavaFX Task. The Task loads the pane's values into the shared Pairwise from PairwiseWrapper and
 * calls getTests. Its success or failure handler shows the analytics or the messages, then
 * resetScreen re-enables the inputs and clears the Pairwise. The Future field is the only job
 * state, and isRunning reads it to keep a second run from starting.
 */
package com.weldabex.pairwise.gui.util;

import com.weldabex.pairwise.exception.PairwiseException;
import com.weldabex.pairwise.gui.components.InputPane;
import com.weldabex.pairwise.gui.wrapper.PairwiseWrapper;
import com.weldabex.pairwise.process.Pairwise;
import com.weldabex.pairwise.utilities.Analytics;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;

public class Generator {

    private final InputPane inputPane;
    /**
     * A single thread allows at most one generation at a time, and daemon threads let the JVM exit
     * with a job still pending.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor((Runnable r) -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    /**
     * This is null until the first submit, and cancelGenerate dereferences it, so cancelGenerate
     * must only follow a runGenerate that submitted a task.
     */
    private Future<?> generateTask;

    public Generator(InputPane inputPane) {
        this.inputPane = inputPane;
    }

    public void runGenerate() {
        if (inputPane.getInputField().getText().isEmpty()) {
            throw new PairwiseException(PairwiseException.Code.INPUT_FILE_NOT_PROVIDED);
        }

        // Exact text comparison: an input of "a.txt" with an output of "a.txt" is rejected here.
        if (inputPane.getInputField().getText().equals(inputPane.getOutputField().getText())) {
            throw new PairwiseException(PairwiseException.Code.SAME_INPUT_AND_OUTPUT_FILENAMES);
        }

        inputPane.getResultsTextArea().clearResults();
        // If a job is still running, the results are cleared but no new task is submitted.
        if (!isRunning()) {
            generateTask = executor.submit(createTask());
            inputPane.setGenerateAndCancel();
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public void cancelGenerate() {
        inputPane.getCancelButton().setDisable(true);
        PairwiseWrapper.getPairwise().cancel(true);
        // generateTask is the executor's wrapping Future, so cancelling it interrupts the worker
        // thread rather than the Task's own state.
        generateTask.cancel(true); // Interrupt any blocking threads
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public boolean canGenerate() {
        // With input "data.csv", output "out" and filename "tests.csv", this yields data.csv, out
        // and out/tests.csv, and File equality compares these paths.
        final File inputFile = Path.of("", inputPane.getInputField().getText()).toFile();
        final File outputDirectory = Path.of("", inputPane.getOutputField().getText()).toFile();
        final File outFilenameFile = Path.of(inputPane.getOutputField().getText(),
                inputPane.getFilenameField().getText()).toFile();

        return inputFile.exists()
                && !inputFile.equals(outputDirectory)
                && !inputFile.equals(outFilenameFile)
                && !isRunning();
    }

    private Task<Boolean> createTask() {

        final Task task = new Task<>() {
            @Override
            protected Boolean call() {
                try {
                    // call runs on the executor thread, so UI changes are posted to the FX thread.
                    Platform.runLater(() -> {
                        inputPane.setGenerateAndCancel();
                        inputPane.disableInputs();
                        inputPane.getPairwiseProgressBar().hideOutputFilename();
                        inputPane.getPairwiseProgressBar().setProgressVisible(true);
                        inputPane.getResultsTextArea().clearResults();
                    });

                    final Pairwise pairwise = PairwiseWrapper.getPairwise();
                    // The values must be set before getTests so the run uses the current field
                    // contents.
                    PairwiseWrapper.setValues(inputPane);
                    pairwise.getTests();

                    if (!pairwise.getAdditionalMessage().isEmpty()) {
                        Platform.runLater(() -> inputPane.getResultsTextArea()
                                .display(pairwise.getAdditionalMessage() + System.lineSeparator().repeat(2)));
                    }
                } catch (Exception e) {
                    Platform.runLater(() -> inputPane.getResultsTextArea().display(e.getLocalizedMessage()));
                    // Rethrowing leaves the Task in the failed state, which triggers the onFailed
                    // handler.
                    throw e;
                }
                return true;
            }
        };
        // Both handlers run on the FX thread, and the flag only chooses the branch taken.
        task.setOnSucceeded(getTaskDoneEvent(false));
        task.setOnFailed(getTaskDoneEvent(true));
        return task;
    }

    private EventHandler<WorkerStateEvent> getTaskDoneEvent(final boolean failed) {
        return (final var event) -> {
            try {
                // This checks the wrapping Future, so a cancelled run takes the else branch even
                // if the Task itself then succeeded.
                if (!generateTask.isCancelled() && !failed) {

                    final Analytics analytics = PairwiseWrapper.getPairwise().getAnalytics();
                    inputPane.getResultsTextArea().display(analytics, analytics.getCriteria(), analytics.getFilteredPairs());
                    inputPane.getPairwiseProgressBar().displayOutputFilename();
                } else {
                    inputPane.getResultsTextArea().show();
                }
                resetScreen();
            } catch (Exception e) {
                // Controls are restored even when displaying results throws, and the exception is
                // still rethrown.
                resetScreen();
                throw e;
            }
        };
    }

    private void resetScreen() {
        inputPane.setGenerateAndCancel();
        inputPane.enableInputs();
        inputPane.getPairwiseProgressBar().setProgressVisible(false);
        // Free up any resources.
        PairwiseWrapper.getPairwise().clear();
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public boolean isRunning() {
        // isDone is also true after cancellation or an exception, so those runs count as finished.
        return generateTask != null && !generateTask.isDone();
    }

}
