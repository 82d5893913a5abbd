package com.telvozo.components.interfaces;

import javafx.stage.Stage;

/**
 * Controller of a view opened in its own window
 */
public interface RootController {

    void init(Stage mStage);

    void init(Stage mStage, Object object);

    /**
     * A single extra argument selects init(Stage, Object), not this varargs form.
     */
    void init(Stage mStage, Object... objects);
}
