// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor;

import com.intellij.openapi.fileEditor.impl.EditorWindow;
import com.intellij.openapi.project.Project;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Takes what is dropped on an editor; the drop action is one of DnDConstants'.
 */
public interface EditorDropHandler {
    boolean canHandleDrop(DataFlavor[] transferFlavors);

    void handleDrop(Transferable t, Project project, EditorWindow editorWindow);

    default void handleDrop(Transferable t, Project project, EditorWindow editorWindow, int dropAction) {
        handleDrop(t, project, editorWindow);
    }
}
