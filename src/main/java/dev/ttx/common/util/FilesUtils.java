package dev.ttx.common.util;

import java.io.File;
import java.io.IOException;

/**
 * File and directory helpers for the app's folders on external storage.
 */
public final class FilesUtils {

    private FilesUtils() {
    }

    /**
     * Creates the directory and any missing parents; an existing directory is left as it is.
     */
    public static void createDirectory(String path) throws IOException {
        File directory = new File(path);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create directory " + path);
        }
    }

    /**
     * Creates an empty file in the directory unless it already exists.
     */
    public static void createFile(String fileName, String directoryPath) throws IOException {
        new File(directoryPath, fileName).createNewFile();
    }

    public static File getFile(String path) {
        return new File(path);
    }

    public static boolean isExist(String path) {
        return new File(path).exists();
    }
}
