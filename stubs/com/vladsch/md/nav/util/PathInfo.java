// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A file path or URL and its parts.
 */
public class PathInfo {
    @NotNull protected final String myFilePath;

    public PathInfo(@NotNull String filePath) {
        myFilePath = filePath;
    }

    @NotNull
    public String getFilePath() {
        return myFilePath;
    }

    @NotNull
    public String getFilePathNoQuery() {
        int query = myFilePath.indexOf('?');
        return query < 0 ? myFilePath : myFilePath.substring(0, query);
    }

    @NotNull
    public String getFileNameNoQuery() {
        String path = getFilePathNoQuery();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean isImageExt() {
        return getFilePathNoQuery().toLowerCase().matches(".*\\.(png|jpg|jpeg|gif|svg|bmp|webp)");
    }

    /**
     * An address with a scheme, such as https://host/page.
     */
    public boolean isURL() {
        return myFilePath.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");
    }

    public boolean isURI() {
        return isURL() || isFileURI(myFilePath);
    }

    public static boolean isFileURI(@NotNull String href) {
        return href.startsWith("file:");
    }

    /**
     * The path of the target relative to the folder fromDir.
     */
    @NotNull
    public static String relativePath(@NotNull String fromDir, @NotNull String target, boolean blobRawEqual, boolean withPrefix) {
        return Path.of(fromDir).relativize(Path.of(target)).toString().replace(File.separatorChar, '/');
    }
}
