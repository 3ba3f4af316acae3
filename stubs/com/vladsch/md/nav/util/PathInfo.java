// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file path with '/' separators; path is its folder, ending in '/'.
 */
public class PathInfo {
    private static final Set<String> MARKDOWN_EXTENSIONS = Set.of("md", "markdown", "mkd", "mdown");

    @NotNull protected final String myFilePath;

    public PathInfo(@NotNull String filePath) {
        myFilePath = filePath.replace('\\', '/');
    }

    public PathInfo(@NotNull VirtualFile file) {
        this(file.getPath());
    }

    @NotNull
    public String getFilePath() {
        return myFilePath;
    }

    @NotNull
    public String getFilePathNoQuery() {
        int pos = myFilePath.indexOf('?');
        return pos < 0 ? myFilePath : myFilePath.substring(0, pos);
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

    @NotNull
    public String getPath() {
        return myFilePath.substring(0, myFilePath.lastIndexOf('/') + 1);
    }

    @NotNull
    public String getFileName() {
        return getFilePathNoQuery().substring(getFilePathNoQuery().lastIndexOf('/') + 1);
    }

    @NotNull
    public String getExt() {
        String name = getFileName();
        int pos = name.lastIndexOf('.');
        return pos < 0 ? "" : name.substring(pos + 1).toLowerCase(Locale.ROOT);
    }

    public boolean isMarkdownExt() {
        return MARKDOWN_EXTENSIONS.contains(getExt());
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
}
