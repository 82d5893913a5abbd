package com.telvozo.events;

import com.telvozo.components.HBoxCell;

import javafx.scene.control.ListCell;

/**
 * Cell of the basket list: shows its HBoxCell
 */
public class CustomBasketListCell extends ListCell<HBoxCell> {

    @Override
    protected void updateItem(HBoxCell item, boolean empty) {
        super.updateItem(item, empty);
        // Cells are reused, so an empty cell must drop its graphic or a stale line stays visible.
        setGraphic(empty ? null : item);
    }
}
