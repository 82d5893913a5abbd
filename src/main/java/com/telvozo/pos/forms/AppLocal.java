/*
 * Holds the program-wide state in static fields, all filled by load from one properties file: the
 * data folder, two screen options, the licence details and a DataLogicSales over a JDBC
 * connection. load must run before anything reads these fields, and StartPOS.main calls it before
 * JavaFX starts.
 */
package com.telvozo.pos.forms;

import com.license4j.LicenseText;
import com.telvozo.basic.BasicException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * State of the program, read from the settings file
 */
public class AppLocal {

    public static DataLogicSales    dlSales;
    public static boolean           HIDE_NAME_PRODUCTS;
    public static int               timeSlide;          // secondes entre deux photos
    public static LicenseText       licenseText;
    public static File              dataFolder;         // le dossier du fichier de configuration

    /**
     * Loads the settings, opens the database and sets the data folder
     * @param settings : the settings file (properties)
     */
    public static void load(File settings) throws BasicException {

        Properties properties = new Properties();
        // Reading through a UTF-8 reader lets non-ASCII values, such as a company name with
        // accents, come through as written.
        try (Reader reader = new FileReader(settings, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException ex) {
            // A missing or unreadable file stops loading here, before any field is changed.
            throw new BasicException("Cannot read " + settings, ex);
        }

        // getAbsoluteFile comes first so a bare "pos.properties" gets the working directory as
        // parent instead of null.
        dataFolder          = settings.getAbsoluteFile().getParentFile();
        // A missing key gives false, and a missing screen.timeslide gives 0.
        HIDE_NAME_PRODUCTS  = Boolean.parseBoolean(properties.getProperty("screen.hidenameproducts"));
        timeSlide           = Integer.parseInt(properties.getProperty("screen.timeslide", "0"));
        licenseText         = new LicenseText(properties.getProperty("license.company"),
                Long.parseLong(properties.getProperty("license.id")),
                Long.parseLong(properties.getProperty("license.date")));

        try {
            // The fields above are already set when this runs, so a connection failure leaves them
            // filled but dlSales unchanged.
            dlSales = new DataLogicSales(DriverManager.getConnection(properties.getProperty("db.url"),
                    properties.getProperty("db.user"), properties.getProperty("db.password")));
        } catch (SQLException ex) {
            throw new BasicException("Cannot open the database", ex);
        }
    }
}
