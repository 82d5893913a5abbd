package com.telvozo.pos.util;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;

public class AppVarUtils {

    /**
     * @return the size of the primary screen
     */
    public static Rectangle2D getScreenDimension() {
        // These are the full bounds, taskbar area included, not the visual bounds.
        return Screen.getPrimary().getBounds();
    }
}
