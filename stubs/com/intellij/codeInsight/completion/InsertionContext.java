// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;

import org.jetbrains.annotations.NotNull;

/**
 * A chosen item's text, inserted into the document from the start offset to the tail offset.
 */
public class InsertionContext {
    @NotNull private final Document myDocument;
    private final int myStartOffset;
    private final int myTailOffset;

    public InsertionContext(@NotNull Document document, int startOffset, int tailOffset) {
        myDocument = document;
        myStartOffset = startOffset;
        myTailOffset = tailOffset;
    }

    @NotNull
    public Document getDocument() {
        return myDocument;
    }

    public int getStartOffset() {
        return myStartOffset;
    }

    public int getTailOffset() {
        return myTailOffset;
    }
}
