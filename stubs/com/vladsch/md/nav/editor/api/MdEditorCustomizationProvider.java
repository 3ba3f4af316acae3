// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor.api;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.vladsch.md.nav.settings.MdDocumentSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MdEditorCustomizationProvider {
    ExtensionPointName<MdEditorCustomizationProvider> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.editorCustomizationProvider");

    void customizeMarkdownEditor(@NotNull EditorEx editor);

    @Nullable
    MdEditorRangeHighlighter getEditorRangeHighlighter(@NotNull EditorEx editor);

    @Nullable
    MdColumnVisibleAreaWidthProvider getColumnVisibleAreaWidthProvider(@NotNull EditorEx editor);

    boolean reloadEditor(@NotNull FileEditor editor, @NotNull Project project, @NotNull VirtualFile file);

    @Nullable
    Editor getEditorEx(@NotNull FileEditor fileEditor);

    boolean reparseMarkdown(@NotNull MdDocumentSettings oldDocumentSettings, @NotNull MdDocumentSettings newDocumentSettings);
}
