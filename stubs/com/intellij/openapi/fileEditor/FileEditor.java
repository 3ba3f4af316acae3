// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public interface FileEditor extends UserDataHolder {
    @NotNull
    JComponent getComponent();

    default FileEditorState getState(@NotNull FileEditorStateLevel level) {
        return null;
    }
}
