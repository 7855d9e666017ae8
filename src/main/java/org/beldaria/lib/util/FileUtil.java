package org.beldaria.lib.util;

import java.io.File;
import java.io.IOException;

/**
 * Creates and deletes folders and files by path.
 */
public class FileUtil {

    /**
     * Creates the folder and any missing parents.
     */
    public static void createFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Creates an empty file, with its missing parent folders, when none exists yet.
     */
    public static void createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file; a folder is deleted with its content.
     */
    public static void delFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
