package com.telvozo.format;

import java.text.NumberFormat;

/**
 * Formats of the values shown on the screens
 */
public class Formats {

    /**
     * Takes the default locale's currency, read once when the class loads.
     */
    public static final Formats CURRENCY = new Formats(NumberFormat.getCurrencyInstance());

    private final NumberFormat format;

    private Formats(NumberFormat format) {
        this.format = format;
    }

    public String formatValue(double value) {
        return format.format(value);
    }
}
