/*
 * Builds one basket row: the quantity in the default locale's number format, the product name, and
 * the line amount (quantity times price) in the shared currency format, with 10 pixels between
 * them.
 */
package com.telvozo.components;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.text.NumberFormat;

import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * One line of the basket: quantity, product name and line amount
 */
public class HBoxCell extends HBox {

    public HBoxCell(TicketLineInfo line, double width) {
        super(10);

        Label quantity  = new Label(NumberFormat.getNumberInstance().format(line.getMultiply()));
        Label name      = new Label(line.getProduct().getName());
        Label amount    = new Label(Formats.CURRENCY.formatValue(line.getValue()));

        // Removing the name's width cap and letting it always grow gives it all spare width, so
        // the amount stays against the right edge whatever the row width.
        name.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(name, Priority.ALWAYS);

        getChildren().addAll(quantity, name, amount);
        setPrefWidth(width);
    }
}
