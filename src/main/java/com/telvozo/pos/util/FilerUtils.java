package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;

import java.io.File;

/**
 * Files of the program's data folder
 */
public class FilerUtils {

    private static final FilerUtils INSTANCE = new FilerUtils();

    private FilerUtils() {}

    public static FilerUtils getInstance() {
        return INSTANCE;
    }

    /**
     * @param relative : path inside the data folder
     * @return the file of that path
     */
    public File getFileFullPath(String relative) {
        // Call this after AppLocal.load. Before that dataFolder is null and the path stays
        // relative to the working directory.
        return new File(AppLocal.dataFolder, relative);
    }
}
