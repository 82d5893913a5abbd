package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

import java.util.List;

/**
 * A ticket: the lines of the basket
 */
public class TicketInfo {

    private final List<TicketLineInfo> lines;

    public TicketInfo(List<TicketLineInfo> lines) {
        this.lines = lines;
    }

    public List<TicketLineInfo> getLines() {
        return lines;
    }

    /**
     * @return the sum of the line amounts, as money
     */
    public String printTotal() {
        // An empty ticket totals zero. The sum stays a double and is rounded only by the currency
        // format, e.g. 2 × 1.5 + 3.5 = 6.5.
        double total = 0.0;
        for (TicketLineInfo line : lines) {
            total += line.getValue();
        }
        return Formats.CURRENCY.formatValue(total);
    }
}
