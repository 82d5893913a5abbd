/*
 * Loads the InfoNorme view over a temporary shop whose settings give the company "Ma Boutique",
 * licence 42 and a licence date 73 hours back. One test shows it in a JavaFX Stage, checks each
 * label and closes the window; the other passes a Swing JDialog and checks that closing disposes
 * it.
 */
package com.telvozo.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.forms.TestShop;
import com.telvozo.pos.util.DateUtils;

import java.nio.file.Path;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InfoNormeControllerTest {

    @TempDir
    Path folder;

    private FXMLLoader loader;

    @BeforeEach
    void shop() throws Exception {
        TestShop.fx(() -> null);
        new TestShop(folder);
        loader = new FXMLLoader(InfoNormeController.class.getResource("/com/telvozo/views/InfoNorme.fxml"));
    }

    private String text(String id) {
        return ((Label) loader.getNamespace().get(id)).getText();
    }

    @Test
    void showsTheLicenceThenClosesItsWindow() throws Exception {
        // The Stage must be built and shown on the JavaFX thread; fx returns it to the test
        // thread.
        Stage stage = TestShop.fx(() -> {
            Stage window = new Stage();
            window.setScene(new Scene(loader.<Parent>load()));
            loader.<InfoNormeController>getController().init(window);
            window.show();
            return window;
        });

        assertEquals("Ma Boutique", text("name"));
        assertEquals("42", text("licence"));
        // The expected date comes from the same shared formatter and timestamp the settings used.
        assertEquals(DateUtils.formatterDAY_MONTH_YEAR_SLASHES.format(TestShop.LICENSE_DATE), text("date_licence"));
        // LICENSE_DATE is 73 hours back, three days and one hour, and the label counts 3.
        assertEquals("3 jour(s) passé(s)", text("utilisation_licence"));
        assertEquals("5.0.20", text("version"));
        assertNotNull(((Label) loader.getNamespace().get("logo_certificat")).getGraphic());

        // closePopUp runs on the JavaFX thread, and afterwards the window is no longer showing.
        assertFalse(TestShop.fx(() -> {
            loader.<InfoNormeController>getController().closePopUp();
            return stage.isShowing();
        }));
    }

    @Test
    void disposesTheSwingDialogItWasOpenedIn() throws Exception {
        loader.load();
        JDialog dialog = new JDialog();
        // pack makes the dialog displayable without showing it.
        dialog.pack();
        assertTrue(dialog.isDisplayable());

        // With a Stage and one object, Java picks the two-argument init(Stage, Object) rather than
        // the varargs overload.
        loader.<InfoNormeController>getController().init(null, dialog);
        loader.<InfoNormeController>getController().closePopUp();
        assertFalse(dialog.isDisplayable());
    }
}
