// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Caret {
    @NotNull
    Editor getEditor();

    int getOffset();

    void moveToOffset(int offset);

    boolean hasSelection();

    int getSelectionStart();

    int getSelectionEnd();

    @Nullable
    String getSelectedText();

    void setSelection(int startOffset, int endOffset);

    void removeSelection();

    /**
     * Moves along the line; lines don't shift here.
     */
    default void moveCaretRelatively(int columnShift, int lineShift, boolean withSelection, boolean scrollToCaret) {
        moveToOffset(getOffset() + columnShift);
    }

    /**
     * The caret's line and column; this host has no virtual space, so the column is the offset
     * from the line's start.
     */
    default LogicalPosition getLogicalPosition() {
        Document document = getEditor().getDocument();
        int line = document.getLineNumber(getOffset());
        return new LogicalPosition(line, getOffset() - document.getLineStartOffset(line));
    }
}
