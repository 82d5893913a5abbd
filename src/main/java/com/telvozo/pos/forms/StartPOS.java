/*
 * Starts the customer display: main reads pos.properties from the working directory, so AppLocal
 * and the database are ready before JavaFX starts, then launch calls start. start loads one FXML
 * view into the primary stage and hands it to its controller.
 */
package com.telvozo.pos.forms;

import com.telvozo.controllers.DualScreenController;
import com.telvozo.controllers.InfoNormeController;
import com.telvozo.pos.util.AppVarUtils;

import java.io.File;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Opens the customer display, or with the argument "info" the info popup
 */
public class StartPOS extends Application {

    public static void main(String[] args) throws Exception {
        AppLocal.load(new File("pos.properties"));
        launch(args);
    }

    @Override
    public void start(Stage stage) throws Exception {

        // Only a raw argument exactly equal to "info" opens the info popup; any other arguments
        // open the dual screen.
        if (getParameters().getRaw().contains("info")) {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/telvozo/views/InfoNorme.fxml"));
            stage.setScene(new Scene(loader.load()));
            // The controller exists only after load, and init runs once the scene is set.
            loader.<InfoNormeController>getController().init(stage);
        } else {
            Rectangle2D screen = AppVarUtils.getScreenDimension();
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/telvozo/views/DualScreen.fxml"));
            // The scene takes the full primary screen bounds, and the controller gets the same
            // width and height.
            stage.setScene(new Scene(loader.load(), screen.getWidth(), screen.getHeight()));
            loader.<DualScreenController>getController().init(screen.getWidth(), screen.getHeight());
        }
        stage.show();
    }
}
