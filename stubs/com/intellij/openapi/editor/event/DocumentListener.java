// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor.event;

import org.jetbrains.annotations.NotNull;

public interface DocumentListener {
    default void beforeDocumentChange(@NotNull DocumentEvent event) {
    }

    default void documentChanged(@NotNull DocumentEvent event) {
    }
}
