/*
 * Fills a licence and certification information popup from AppLocal.licenseText, and closes it
 * either as a JavaFX Stage or as a Swing JDialog. Each init overload stores the stage, keeps a
 * JDialog if one is among its extra arguments, and then fills the labels, so the FXML labels must
 * already be injected when init runs. closePopUp uses whichever window handle is set, checking the
 * stage first.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import javax.swing.JDialog;

public class InfoNormeController implements RootController {

    public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;

    private Stage stage;
    /**
     * Set only when init receives a JDialog; closePopUp disposes it only when stage is null.
     */
    private JDialog dialog;
    @FXML Label name;
    @FXML Label licence;
    @FXML Label date_licence;
    @FXML Label utilisation_licence;
    @FXML Label version;
    @FXML Label publish_date;
    @FXML Label logo_certificat;
    @FXML Label num_certificat;
    @FXML Label date_certificat;

    /**
     * Close popscreen to show in swing environment
     */
    public void closePopUp(){

        // Every init overload assigns stage, so the dialog branch is taken only when a null stage
        // was passed.
        if(stage != null){
            stage.close();
        } else if(dialog != null){
            dialog.dispose();
        }
    }

    /**
     * Only URISyntaxException is caught and logged. Any other failure, such as a missing logo
     * resource, propagates to the init caller.
     */
    private void initializer(){

        try {
            // On calcule le poid de l'image par rapport à la taille de la fenetre
            final double heightImage  = AppVarUtils.getScreenDimension().getHeight() * 0.7 * 0.45 * 0.8;

            name.setText(AppLocal.licenseText.getUserCompany());
            licence.setText(String.valueOf(AppLocal.licenseText.getLicenseID()));
            // The generation time is a millisecond value, which DateFormat.format accepts as a
            // Number.
            date_licence.setText(dateFormatter.format(AppLocal.licenseText.getLicenseGenerationDateTime()));

            // On récupere jour de la date de création afin de calculer le nombre de jour d'utilisation de la licence
            final Date date_creation    = new Date(AppLocal.licenseText.getLicenseGenerationDateTime());
            final Date current_date     = new Date();
            long diff                   = current_date.getTime() - date_creation.getTime();
            // Days are truncated, so a licence generated 36 hours ago shows 1 day.
            long licence_days           = TimeUnit.MILLISECONDS.toDays(diff );

            utilisation_licence.setText( licence_days + " jour(s) passé(s)");
            version.setText("5.0.20");
            num_certificat.setText("N° XXXXXX");
            date_certificat.setText("Déliveré le XX/XX/XXXX");

            // On charge l'image
            Image image_logo   = new Image(getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
            ImageView view_logo   = new ImageView();
            view_logo.setImage(image_logo);
            view_logo.setFitHeight(heightImage);
            view_logo.setPreserveRatio(true);
            view_logo.setSmooth(true);
            view_logo.setCache(true);
            logo_certificat.setGraphic(view_logo);

        } catch (URISyntaxException ex) {
            LogToFile.log("sever",ex.getMessage(),ex);
        }
    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
        if(object instanceof JDialog){
            this.dialog = (JDialog)object;
        }
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {

        this.stage = mStage;

        // If several JDialogs are passed, the last one is kept.
        for(Object object : objects) {
            if(object instanceof JDialog){
                this.dialog = (JDialog)object;
            }
        }

        initializer();
    }
}
