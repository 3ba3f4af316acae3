package com.vladsch.md.nav.enh.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which files open in the split editor of text and HTML preview.
 */
public class HtmlPreviewFileEditorProvider {
    /**
     * Markdown files get the split editor.
     */
    public static boolean acceptFile(@NotNull Project project, @NotNull VirtualFile file) {
        return !file.isDirectory() && "md".equals(file.getExtension());
    }
}
