// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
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
        myFilePath = filePath.replace('\\', '/');
    }

    public PathInfo(@NotNull VirtualFile file) {
        this(file.getPath());
    }

    /**
     * The whole path as given.
     */
    @NotNull
    public String getFilePath() {
        return myFilePath;
    }

    @NotNull
    public String getFilePathNoQuery() {
        int pos = myFilePath.indexOf('?');
        return pos < 0 ? myFilePath : myFilePath.substring(0, pos);
    }

    public boolean isURI() {
        return isURL() || isFileURI(myFilePath);
    }

    public static boolean isFileURI(@NotNull String href) {
        return href.startsWith("file:");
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

    @NotNull
    public String getQuery() {
        int pos = myFilePath.indexOf('?');
        return pos < 0 ? "" : myFilePath.substring(pos + 1);
    }

    @NotNull
    public String getFileNameNoQuery() {
        String name = getFileName();
        int pos = name.indexOf('?');
        return pos < 0 ? name : name.substring(0, pos);
    }

    @NotNull
    public String getFilePathNoExt() {
        String ext = getExt();
        return ext.isEmpty() ? myFilePath : myFilePath.substring(0, myFilePath.length() - ext.length() - 1);
    }

    @Nullable
    public VirtualFile getVirtualFile() {
        return LocalFileSystem.getInstance().findFileByPath(removeFileUriPrefix(getFilePathNoQuery()));
    }

    @NotNull
    public static String removeFileUriPrefix(@NotNull String url) {
        if (url.startsWith("file:")) return Paths.get(URI.create(url.replace(" ", "%20"))).toString().replace('\\', '/');
        return url;
    }

    /**
     * The path of toPath relative to the folder fromDir, with spaces as %20 when encodeSpaces.
     */
    @NotNull
    public static String relativePath(@NotNull String fromDir, @NotNull String toPath, boolean encodeSpaces, boolean withDotSlash) {
        Path from = Paths.get(removeFileUriPrefix(fromDir)).normalize();
        String relative = from.relativize(Paths.get(removeFileUriPrefix(toPath)).normalize()).toString().replace('\\', '/');
        if (withDotSlash && !relative.startsWith("../")) relative = "./" + relative;
        return encodeSpaces ? relative.replace(" ", "%20") : relative;
    }

    public static boolean isAbsolute(@NotNull String path) {
        return new PathInfo(path).isAbsolute();
    }

    /**
     * The path with the parts added, each after a "/".
     */
    @NotNull
    public static PathInfo appendParts(@NotNull String path, @NotNull String... parts) {
        StringBuilder sb = new StringBuilder(path);
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/') sb.append('/');
            sb.append(part.startsWith("/") ? part.substring(1) : part);
        }
        return new PathInfo(sb.toString());
    }

    @Override
    public String toString() {
        return myFilePath;
    }
}
