// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CaretModel {
    int getOffset();

    void moveToOffset(int offset);

    @NotNull
    Caret getPrimaryCaret();

    @NotNull
    Caret getCurrentCaret();

    @NotNull
    List<Caret> getAllCarets();

    int getCaretCount();
}
