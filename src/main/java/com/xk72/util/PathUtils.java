package com.xk72.util;

import com.xk72.lang.StringUtils;

public class PathUtils {


    /**
     * Takes a forward slash-delimited path and resolves any ".." instances in the path.
     *
     * @param path the path to be normalized
     * @return the normalized path
     */
    public static String normalizePath(String path) {
        // Components are walked from the end, and each ".." cancels the nearest earlier component.
        // So "a/b/../c" gives "a/c" and "../../a" stays "../../a", while "/../a" gives "/a"
        // because ".." above the root is dropped.
        boolean startsWithSlash = path.startsWith("/");
        if (startsWithSlash)
            path = path.substring(1);
        String[] pieces = StringUtils.split(path, "/");

        StringBuilder output = new StringBuilder();

        int ignoreComponents = 0;
        for (int i = pieces.length - 1; i >= 0; i--) {
            String piece = pieces[i];
            // Only ".." is resolved; "." components are kept as they are.
            if ("..".equals(piece)) {
                ignoreComponents++;
            } else if (ignoreComponents == 0) {
                output.insert(0, escapePathComponent(piece));
                if (i > 0 || startsWithSlash)
                    output.insert(0, "/");
            } else {
                // ignoreComponents > 0
                ignoreComponents--;
            }
        }

        if (!startsWithSlash && ignoreComponents > 0) {
            // insert all ignored components at start of path
            output.insert(0, "..");
            for (int i = 1; i < ignoreComponents; i++) {
                output.insert(0, "../");
            }
        }
        return output.toString();
    }

    /**
     * Escapes any forward slashes in the specified path component
     *
     * @param component the component to escape
     * @return the escaped component
     */
    public static String escapePathComponent(String component) {
        return StringUtils.replace(component, "/", "\\/");
    }

    /**
     * Removes any characters from a filename that may cause problems on different filesystems or OSs. Returns a lower-case
     * filename containing only letters, digits, '-', '_' and '.'; anything else (e.g. spaces, symbols) is converted to an
     * underscore.
     *
     * @param filename the filename to be sanitised
     * @return the sanitised filename
     */
    public static String sanitizeFilename(String filename) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < filename.length(); i++) {
            char c = filename.charAt(i);
            //NB: using Character.isLetterOrDigit() works for non-ascii chars too
            if (Character.isLetterOrDigit(c) || c == '-' || c == '.' || c == '_')
                sb.append(c);
            else
                sb.append('_');
        }
        // For example "My File!.TXT" becomes "my_file_.txt". Non-ASCII letters such as 'é' are
        // kept.
        return sb.toString().toLowerCase();
    }
}
