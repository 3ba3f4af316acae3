// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;

/**
 * Told of each editor that the editor factory creates.
 */
public interface EditorFactoryListener {
    ExtensionPointName<EditorFactoryListener> EP_NAME = ExtensionPointName.create("com.intellij.editorFactoryListener");

    void editorCreated(@NotNull Editor editor);
}
