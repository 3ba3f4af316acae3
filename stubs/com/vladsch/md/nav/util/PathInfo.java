// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parts of a path or URL: folder, file name, extension.
 */
public class PathInfo {
    public static final String[] IMAGE_EXTENSIONS = { "png", "jpg", "jpeg", "gif", "svg", "bmp", "webp" };
    public static final String[] MARKDOWN_EXTENSIONS = { "md", "markdown", "mkd", "mdown" };

    @NotNull protected final String myFilePath;

    public PathInfo(@NotNull String filePath) {
        myFilePath = filePath;
    }

    /**
     * The whole path as given.
     */
    @NotNull
    public String getFilePath() {
        return myFilePath;
    }

    /**
     * The folder part, ending in "/", or "" when there is none.
     */
    @NotNull
    public String getPath() {
        int pos = myFilePath.lastIndexOf('/');
        return pos < 0 ? "" : myFilePath.substring(0, pos + 1);
    }

    @NotNull
    public String getFileName() {
        return myFilePath.substring(myFilePath.lastIndexOf('/') + 1);
    }

    @NotNull
    public String getFileNameNoExt() {
        String name = getFileName();
        int pos = name.lastIndexOf('.');
        return pos <= 0 ? name : name.substring(0, pos);
    }

    @NotNull
    public String getExt() {
        String name = getFileName();
        int pos = name.lastIndexOf('.');
        return pos <= 0 ? "" : name.substring(pos + 1);
    }

    public boolean isURL() {
        return myFilePath.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*") || myFilePath.startsWith("mailto:");
    }

    public boolean isAbsolute() {
        return myFilePath.startsWith("/") || isURL();
    }

    public boolean isImageExt() {
        return isImageExt(getExt(), true);
    }

    public boolean isMarkdownExt() {
        return hasExt(MARKDOWN_EXTENSIONS, getExt());
    }

    public static boolean isImageExt(@NotNull String ext, boolean ignoreCase) {
        return hasExt(IMAGE_EXTENSIONS, ignoreCase ? ext.toLowerCase(Locale.ROOT) : ext);
    }

    private static boolean hasExt(@NotNull String[] extensions, @NotNull String ext) {
        for (String extension : extensions) if (extension.equalsIgnoreCase(ext)) return true;
        return false;
    }

    @Override
    public String toString() {
        return myFilePath;
    }

    /**
     * A path that is neither a URL nor starts at a root.
     */
    public static boolean isRelative(@Nullable String path) {
        return path != null && !new PathInfo(path).isAbsolute();
    }
}
