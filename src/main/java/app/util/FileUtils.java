/*
 * Deletes a file by path and lists a folder's entries as full path strings.
 */
package app.util;

import java.io.File;
import java.util.ArrayList;

// General file utilities
public class FileUtils {

    // Delete a file by name
    public static boolean deleteFile(String fileName) {

        File file = new File(fileName);
        return file.delete();
    }

    public static ArrayList<String> listFiles(String folderName) {

        ArrayList<String> list = new ArrayList<>();

        File file = new File(folderName);
        String[] files = null;

        if (file.exists()) {
            files = file.list();
        }

        // File.list() gives null for a missing folder, a non-directory or an I/O error, so these
        // cases return an empty list.
        if (files != null) {

            for (String name : files) {
                // Folder "a/b" with entry "c.jpg" gives "a/b/c.jpg".
                list.add(file.getPath() + "/" + name);
            }
        }

        return list;
    }

}
