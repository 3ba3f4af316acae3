// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;

import org.jetbrains.annotations.NotNull;

/**
 * A range of a document that follows its edits: text inserted at the start goes before it, at the
 * end after it.
 */
public class RangeMarker implements DocumentListener {
    @NotNull private final Document myDocument;
    private int myStart;
    private int myEnd;

    public RangeMarker(@NotNull Document document, int start, int end) {
        myDocument = document;
        myStart = start;
        myEnd = end;
        document.addDocumentListener(this);
    }

    @NotNull
    public Document getDocument() {
        return myDocument;
    }

    public int getStartOffset() {
        return myStart;
    }

    public int getEndOffset() {
        return myEnd;
    }

    public void dispose() {
        myDocument.removeDocumentListener(this);
    }

    @Override
    public void documentChanged(@NotNull DocumentEvent event) {
        int offset = event.getOffset();
        int delta = event.getNewLength() - event.getOldLength();
        if (offset < myStart || offset == myStart && event.getOldLength() == 0 && myEnd > myStart) myStart = Math.max(offset, myStart + delta);
        if (offset < myEnd) myEnd = Math.max(offset + event.getNewLength(), myEnd + delta);
    }
}
