/*
 * Sets up a shop in a temporary folder: a file-based H2 database built from a classpath script, a
 * settings file pointing at it, and AppLocal.load, so all of the program's static state refers to
 * this shop. Helpers run SQL over their own connections, write blank PNG files under the folder,
 * and run tasks on the JavaFX thread, starting the toolkit when needed.
 */
package com.telvozo.pos.forms;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import javax.imageio.ImageIO;

/**
 * A shop in a temp folder: its settings file, loaded through AppLocal, its H2 database and its image files
 */
public class TestShop {

    /**
     * Set 73 hours before class load and shared, so tests can compute the expected date and day
     * count.
     */
    public static final long LICENSE_DATE = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(73);

    private final Path      folder;
    private final String    url;

    public TestShop(Path folder) throws Exception {
        this.folder = folder;
        // INIT makes H2 run the schema script from the classpath when a connection opens.
        this.url = "jdbc:h2:" + folder.resolve("pos") + ";INIT=RUNSCRIPT FROM 'classpath:com/telvozo/sql/pos.sql'";
        // The empty password line matches the empty password used by sql; timeslide=1 lets photo
        // rotation show within a one-and-a-half-second wait.
        Files.writeString(folder.resolve("pos.properties"), "db.url=" + url + "\ndb.user=sa\ndb.password=\n"
                + "screen.timeslide=1\nscreen.hidenameproducts=false\n"
                + "license.company=Ma Boutique\nlicense.id=42\nlicense.date=" + LICENSE_DATE + "\n");
        AppLocal.load(folder.resolve("pos.properties").toFile());
    }

    public void sql(String sql) throws Exception {
        // Each call opens and closes its own connection to the same database file that dlSales
        // uses.
        try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
            connection.createStatement().execute(sql);
        }
    }

    public File image(String relative, int width, int height) throws Exception {
        File file = folder.resolve(relative).toFile();
        // mkdirs creates the images subfolders, since relative paths like images/products/...
        // start from an empty folder.
        file.getParentFile().mkdirs();
        // The image is a blank RGB picture; only its size matters to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Runs the task on the JavaFX thread, starting the toolkit the first time */
    public static <T> T fx(Callable<T> task) throws Exception {
        try {
            // startup throws IllegalStateException once the toolkit is running; implicit exit off
            // keeps the toolkit alive after windows close, for later tests.
            Platform.startup(() -> Platform.setImplicitExit(false));
        } catch (IllegalStateException alreadyStarted) {
            // started by an earlier test
        }
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        // Waits at most 10 seconds; a failing task surfaces as ExecutionException and a slow one
        // as TimeoutException.
        return future.get(10, TimeUnit.SECONDS);
    }
}
