/*
 * Checks printTotal on two lines, 2 x 1.5 + 1 x 3.25 = 6.25, compared through the same currency
 * format, so the locale does not matter.
 */
package com.telvozo.pos.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvozo.format.Formats;

import java.util.List;

import org.junit.jupiter.api.Test;

class TicketInfoTest {

    @Test
    void totalIsTheSumOfQuantityTimesPrice() {
        TicketInfo ticket = new TicketInfo(List.of(
                new TicketLineInfo(new ProductInfoExt(1, "Café", 1.5, null), 2),
                new TicketLineInfo(new ProductInfoExt(2, "Tarte", 3.25, null), 1)));

        assertEquals(Formats.CURRENCY.formatValue(6.25), ticket.printTotal());
    }
}
