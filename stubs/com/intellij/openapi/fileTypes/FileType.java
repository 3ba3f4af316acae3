// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public interface FileType {
    @NotNull
    String getName();

    boolean isBinary();

    default boolean isReadOnly() {
        return false;
    }

    /**
     * The type of a file by its extension: Markdown, an image, or plain text.
     */
    @NotNull
    static FileType ofExtension(@NotNull String extension) {
        String lower = extension.toLowerCase();
        String name = lower.matches("md|markdown|mkd|mdown") ? "Markdown" : lower.matches("png|jpg|jpeg|gif|bmp|svg|webp") ? "Image" : "PLAIN_TEXT";
        boolean binary = name.equals("Image");
        return new FileType() {
            @NotNull
            @Override
            public String getName() {
                return name;
            }

            @Override
            public boolean isBinary() {
                return binary;
            }
        };
    }
}
