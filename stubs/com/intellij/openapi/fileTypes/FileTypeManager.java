// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.fileTypes;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * File types by extension; a file of an unregistered extension gets a type named after it, so an
 * ".html" file is of type "HTML"; an image's is binary.
 */
public class FileTypeManager {
    private static final FileTypeManager INSTANCE = new FileTypeManager();
    private final Map<String, FileType> myTypes = new ConcurrentHashMap<>();

    @NotNull
    public static FileTypeManager getInstance() {
        return INSTANCE;
    }

    public void registerFileType(@NotNull FileType fileType, @NotNull String... extensions) {
        for (String extension : extensions) myTypes.put(extension.toLowerCase(Locale.ROOT), fileType);
    }

    @NotNull
    public FileType getFileTypeByFileName(@NotNull String fileName) {
        int pos = fileName.lastIndexOf('.');
        String extension = pos < 0 ? "" : fileName.substring(pos + 1).toLowerCase(Locale.ROOT);
        return myTypes.computeIfAbsent(extension, ext -> new FileType() {
            @NotNull
            @Override
            public String getName() {
                return ext.isEmpty() ? "UNKNOWN" : ext.toUpperCase(Locale.ROOT);
            }

            @NotNull
            @Override
            public String getDefaultExtension() {
                return ext;
            }

            @Override
            public boolean isBinary() {
                return ext.matches("png|jpg|jpeg|gif|bmp|webp");
            }
        });
    }
}
