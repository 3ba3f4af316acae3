// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file editors open in a project; this host opens text editors only, which are no file
 * editors.
 */
public class FileEditorManager {
    private static final FileEditorManager INSTANCE = new FileEditorManager();

    @NotNull
    public static FileEditorManager getInstance(@NotNull Project project) {
        return INSTANCE;
    }

    @Nullable
    public FileEditor getSelectedEditor(@NotNull VirtualFile file) {
        return null;
    }
}
