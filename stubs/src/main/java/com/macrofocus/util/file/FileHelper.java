// Replacement for the maker's com.macrofocus.util.file.FileHelper (no registry serves it).
package com.macrofocus.util.file;

public class FileHelper {
    /**
     * @return the name without its last suffix ("a.b.mtm" gives "a.b"); a name with none is kept
     */
    public static String removeSuffix(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
