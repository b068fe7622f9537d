package com.weldabex.pairwise.utilities;

import java.text.DecimalFormatSymbols;

import org.supercsv.prefs.CsvPreference;

/**
 * The CSV preference of this machine's locale: semicolons where decimals are written with a comma, else commas.
 */
public class Locale {

  private static final Locale LOCALE = new Locale(java.util.Locale.getDefault());

  private final CsvPreference csvPreference;

  private Locale(final java.util.Locale locale) {
    this.csvPreference = DecimalFormatSymbols.getInstance(locale).getDecimalSeparator() == ','
        ? CsvPreference.EXCEL_NORTH_EUROPE_PREFERENCE
        : CsvPreference.STANDARD_PREFERENCE;
  }

  public static Locale getLocale() {
    return LOCALE;
  }

  public CsvPreference getCsvPreference() {
    return csvPreference;
  }
}
