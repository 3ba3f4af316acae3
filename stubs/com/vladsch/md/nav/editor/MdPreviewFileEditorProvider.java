// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.vladsch.md.nav.util.PathInfo;

import org.jetbrains.annotations.NotNull;

public class MdPreviewFileEditorProvider {
    /**
     * Markdown files get the base plug-in's editor.
     */
    public static boolean acceptFile(@NotNull Project project, @NotNull VirtualFile file) {
        return new PathInfo(file.getPath()).isMarkdownExt();
    }
}
