// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.Nullable;

public interface SelectionModel {
    boolean hasSelection();

    int getSelectionStart();

    int getSelectionEnd();

    @Nullable
    String getSelectedText();

    void setSelection(int startOffset, int endOffset);

    void removeSelection();
}
