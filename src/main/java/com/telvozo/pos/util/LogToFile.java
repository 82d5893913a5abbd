/*
 * Appends one timestamped line per call to pos.log in the data folder, followed by the stack trace
 * when one is given. The file is opened and closed on each call, and synchronized keeps concurrent
 * callers' lines apart. A failed write is printed to standard error.
 */
package com.telvozo.pos.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Log of the program, in the data folder
 */
public class LogToFile {

    public static synchronized void log(String level, String message, Throwable throwable) {
        try (PrintWriter out = new PrintWriter(new FileWriter(FilerUtils.getInstance().getFileFullPath("pos.log"), true))) {
            out.println(new Date() + " " + level + " " + message);
            if (throwable != null) {
                throwable.printStackTrace(out);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
