/*
 * Resolves the input and output paths when constructed, then turns the CSV input into Criteria and
 * writes tests back out. In readCriteria the header row creates one criterion per cell. Later
 * lines are grouped into sections by marker lines, and each group goes to addSection, which adds
 * valid values, negative values, constraints or required tests. The write method outputs the tests
 * as CSV and, when asked, as XML or JSON beside it. wasOverwritten only holds a result after write
 * has run.
 */
package com.weldabex.pairwise.filehandler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.weldabex.pairwise.criteria.Criteria;
import com.weldabex.pairwise.criteria.Criterion;
import com.weldabex.pairwise.criteria.Entry;
import com.weldabex.pairwise.exception.PairwiseException;
import com.weldabex.pairwise.row.Row;
import com.weldabex.pairwise.utilities.Locale;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.supercsv.exception.SuperCsvException;
import org.supercsv.io.CsvListReader;
import org.supercsv.io.CsvListWriter;
import org.supercsv.prefs.CsvPreference;

/**
 * Reads the input file into {@link Criteria} and writes the tests to the output file, and to an XML or JSON file
 * beside it when asked.
 */
public class FileHandler {

    /**
     * Compared ignoring case, so "OUT.CSV" is kept as it is.
     */
    private static final String CSV = ".csv";
    /**
     * Markers match after trimming and lowercasing, and only when every other cell of the line is
     * empty.
     */
    private static final String NEGATIVE = "[negative]";
    private static final String CONSTRAINTS = "[constraints]";
    private static final String REQUIRED = "[required]";

    private final Path inputFile;
    private final Path outputFile;
    private final Charset charset;
    private final CsvPreference preference;
    /**
     * Both stay null unless the constructor had to append the extension.
     */
    private File renamedFile;
    private String fileRenamedInfo;
    private boolean overwritten = false;

    /**
     * @param inputFilename   the input file.
     * @param outputFilename  the output file or directory, or null to write beside the input file.
     * @param charset         the charset of both files.
     * @param delimiter       the delimiter of both files, or null for the one of this machine's locale.
     */
    public FileHandler(final String inputFilename, final String outputFilename, final Charset charset,
                       final Character delimiter) {
        // Made absolute and normalized so that the check against the output path also catches
        // relative forms such as "./in.csv" and "in.csv".
        this.inputFile = Path.of(inputFilename).toAbsolutePath().normalize();
        this.charset = charset;
        CsvPreference systemPreference = Locale.getLocale().getCsvPreference();
        // Only the delimiter is replaced; the quote character and line ending still come from the
        // locale preference.
        this.preference = delimiter == null ? systemPreference : new CsvPreference.Builder(
            systemPreference.getQuoteChar(), delimiter, systemPreference.getEndOfLineSymbols()).build();

        // With no output name, the input's own directory is used, and the next branch names the
        // file in it.
        Path output = outputFilename == null
            ? inputFile.getParent()
            : Path.of(outputFilename).toAbsolutePath().normalize();
        if (Files.isDirectory(output)) {
            // substringBeforeLast cuts at the last dot: "/data/tests.v2.csv" gives
            // "/data/tests.v2_pairwise.csv". A name with no dot is kept whole, so "data" gives
            // "data_pairwise.csv".
            output = output.resolve(StringUtils.substringBeforeLast(inputFile.getFileName().toString(), ".")
                + "_pairwise" + CSV);
        } else if (!StringUtils.endsWithIgnoreCase(output.toString(), CSV)) {
            // For example, "out.txt" becomes "out.txt.csv".
            Path renamed = Path.of(output + CSV);
            renamedFile = renamed.toFile();
            fileRenamedInfo = String.format("The output file name %s does not end with %s: the tests are saved to %s",
                output.getFileName(), CSV, renamed.getFileName());
            output = renamed;
        }
        // Checked after renaming, so input "x.csv" with output "x" becomes "x.csv" and is refused.
        if (output.equals(inputFile)) {
            throw new PairwiseException(PairwiseException.Code.SAME_INPUT_AND_OUTPUT_FILENAMES);
        }
        this.outputFile = output;
    }

    /**
     * Reads the criteria, their valid and negative values, the constraints and the required tests.
     *
     * @return the criteria of the input file.
     */
    public Criteria readCriteria() {
        Criteria criteria = new Criteria();
        // The reader is closed by try-with-resources. PairwiseExceptions thrown inside are not
        // caught here and keep their own code.
        try (CsvListReader reader = new CsvListReader(Files.newBufferedReader(inputFile, charset), preference)) {
            List<String> header = reader.read();
            // An empty file has no header.
            if (header == null) {
                throw new PairwiseException(PairwiseException.Code.ERROR_READING_FILE, inputFile);
            }
            // A missing header cell becomes an empty name, so the criteria count equals the header
            // width.
            header.forEach(name -> criteria.addCriterion(StringUtils.defaultString(name)));

            // The empty section holds the lines before any marker, which are valid values.
            String section = "";
            List<List<String>> sectionRows = new ArrayList<>();
            List<String> line;
            while ((line = reader.read()) != null) {
                List<String> cells = line.stream().map(StringUtils::trimToEmpty).collect(Collectors.toList());
                // Lowercased so that "[NEGATIVE]" also matches.
                String marker = cells.get(0).toLowerCase();
                // Blank lines are skipped without ending the current section.
                if (cells.stream().allMatch(String::isEmpty)) {
                    continue;
                } else if (List.of(NEGATIVE, CONSTRAINTS, REQUIRED).contains(marker)
                    && cells.stream().skip(1).allMatch(String::isEmpty)) {
                    // The lines gathered so far go to the section they were read under. A repeated
                    // marker starts a fresh block of the same section.
                    addSection(criteria, section, sectionRows);
                    section = marker;
                    sectionRows = new ArrayList<>();
                } else {
                    sectionRows.add(cells);
                }
            }
            // The section still open at the end of the file has not been added yet.
            addSection(criteria, section, sectionRows);
        } catch (IOException | SuperCsvException e) {
            throw new PairwiseException(PairwiseException.Code.ERROR_READING_FILE, inputFile);
        }
        return criteria;
    }

    /**
     * The first loop turns columns into values: every pass calls withValid for the valid section,
     * even with an empty list, and withInvalid only for a negative section that has values. The
     * second loop only acts on constraint and required sections, building one row per line.
     */
    private void addSection(final Criteria criteria, final String section, final List<List<String>> rows) {
        for (Criterion criterion : criteria.getCriteria()) {
            // Short lines are padded by cell, so a missing cell counts as empty and is dropped.
            List<String> values = rows.stream().map(cells -> cell(cells, criterion.getColumn()))
                .filter(value -> !value.isEmpty()).collect(Collectors.toList());
            if (section.isEmpty()) {
                criterion.withValid(values);
            } else if (section.equals(NEGATIVE) && !values.isEmpty()) {
                criterion.withInvalid(values);
            }
        }
        for (List<String> cells : rows) {
            if (section.equals(CONSTRAINTS)) {
                // Constraints take ID 0 and do not use the row counter.
                Row constraint = new Row(criteria, 0);
                if (!fillRow(criteria, constraint, cells)) {
                    throw new PairwiseException(PairwiseException.Code.ERROR_READING_FILE, inputFile);
                }
                criteria.addConstraint(constraint);
            } else if (section.equals(REQUIRED)) {
                // Required tests take IDs 1, 2, … from the shared counter, so an error names the
                // test's position.
                Row required = criteria.getEmptyRow();
                if (!fillRow(criteria, required, cells)) {
                    throw new PairwiseException(PairwiseException.Code.REQUIRED_TEST_NOT_VALID, required.getRowID());
                }
                criteria.addRequiredTest(required);
            }
        }
    }

    /**
     * Sets the entries the cells name on the row.
     *
     * @return false if a cell names a value its column does not hold.
     */
    private static boolean fillRow(final Criteria criteria, final Row row, final List<String> cells) {
        // Empty cells stay null. The method stops at the first unknown value, leaving the row
        // partly filled.
        for (Criterion criterion : criteria.getCriteria()) {
            String value = cell(cells, criterion.getColumn());
            if (!value.isEmpty()) {
                Entry entry = criterion.getEntry(value);
                if (entry == null) {
                    return false;
                }
                row.set(criterion.getColumn(), entry);
            }
        }
        return true;
    }

    /**
     * Writes the tests as CSV, and as XML or JSON beside it when the additional output names one.
     *
     * @param criteria          the criteria, whose names make the header.
     * @param tests             the tests to write.
     * @param additionalOutput  "XML", "JSON" or "None".
     */
    public void write(final Criteria criteria, final List<Row> tests, final String additionalOutput) {
        // Checked before opening the writer, since opening creates the file.
        overwritten = Files.exists(outputFile);
        List<String> names = criteria.getCriteria().stream().map(Criterion::getName).collect(Collectors.toList());
        // Empty cells are written as "".
        List<List<String>> rows = tests.stream().map(test -> test.getColumns().stream()
            .map(entry -> entry == null ? "" : entry.getValue()).collect(Collectors.toList()))
            .collect(Collectors.toList());
        // Opened with the default options, which truncate an existing file.
        try (CsvListWriter writer = new CsvListWriter(Files.newBufferedWriter(outputFile, charset), preference)) {
            writer.write(names);
            for (List<String> row : rows) {
                writer.write(row);
            }
        } catch (IOException e) {
            throw new PairwiseException(PairwiseException.Code.ERROR_READING_FILE, outputFile);
        }

        // equalsAnyIgnoreCase is null-safe, so null or "None" writes only the CSV. For example,
        // "/data/t.csv" with "JSON" also writes "/data/t.json".
        if (StringUtils.equalsAnyIgnoreCase(additionalOutput, "XML", "JSON")) {
            ObjectMapper mapper = additionalOutput.equalsIgnoreCase("XML") ? new XmlMapper() : new ObjectMapper();
            Path file = Path.of(StringUtils.substringBeforeLast(outputFile.toString(), ".") + "."
                + additionalOutput.toLowerCase());
            List<Test> values = new ArrayList<>();
            for (List<String> cells : rows) {
                // Pairs each header name with the cell in the same column, so each row needs one
                // cell per name.
                values.add(new Test(IntStream.range(0, names.size())
                    .mapToObj(column -> new Cell(names.get(column), cells.get(column))).collect(Collectors.toList())));
            }
            try {
                // The list is written under the root name "tests".
                mapper.writerWithDefaultPrettyPrinter().withRootName("tests").writeValue(file.toFile(), values);
            } catch (IOException e) {
                throw new PairwiseException(PairwiseException.Code.ERROR_READING_FILE, file);
            }
        }
    }

    /**
     * Columns past the end of a short line read as "".
     */
    private static String cell(final List<String> cells, final int column) {
        return column < cells.size() ? cells.get(column) : "";
    }

    public String getOutputFileName() {
        return outputFile.toString();
    }

    /**
     * Stays false until write has run.
     */
    public boolean wasOverwritten() {
        return overwritten;
    }

    public File getRenamedFile() {
        return renamedFile;
    }

    public String getFileRenamedInfo() {
        return fileRenamedInfo;
    }

    /** A test in the XML and JSON output. */
    private record Test(List<Cell> cells) {
    }

    /** One cell of a test in the XML and JSON output. */
    private record Cell(String criterion, String value) {
    }
}
