// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.fileTypes;

import com.vladsch.md.nav.MdFileType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file types this host knows: Markdown, by its extensions.
 */
public class FileTypeRegistry {
    private static final FileTypeRegistry INSTANCE = new FileTypeRegistry();
    private static final Set<String> MARKDOWN_EXTENSIONS = Set.of("md", "markdown", "mkd", "mdown");

    public static FileTypeRegistry getInstance() {
        return INSTANCE;
    }

    @Nullable
    public FileType getFileTypeByExtension(@NotNull String extension) {
        return MARKDOWN_EXTENSIONS.contains(extension.toLowerCase()) ? MdFileType.INSTANCE : null;
    }
}
