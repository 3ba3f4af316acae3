// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class DocumentImpl extends UserDataHolderBase implements Document {
    private final StringBuilder myText;
    private final List<DocumentListener> myListeners = new CopyOnWriteArrayList<>();
    private boolean myReadOnly;
    private long myModificationStamp;

    public DocumentImpl(@NotNull CharSequence text) {
        myText = new StringBuilder(text);
    }

    @NotNull
    @Override
    public CharSequence getCharsSequence() {
        // Unlike the IDE's document, which hands out an immutable snapshot, this returns the live
        // builder, so a held sequence changes with later edits.
        return myText;
    }

    @Override
    public int getLineCount() {
        int count = 1;
        for (int i = 0; i < myText.length(); i++) {
            if (myText.charAt(i) == '\n') count++;
        }
        return myText.length() > 0 && myText.charAt(myText.length() - 1) == '\n' ? count - 1 : count;
    }

    @Override
    public int getLineNumber(int offset) {
        int line = 0;
        for (int i = 0; i < offset && i < myText.length(); i++) {
            if (myText.charAt(i) == '\n') line++;
        }
        return line;
    }

    @Override
    public int getLineStartOffset(int line) {
        int offset = 0;
        for (int i = 0; i < line; i++) {
            int eol = myText.indexOf("\n", offset);
            if (eol < 0) return myText.length();
            offset = eol + 1;
        }
        return offset;
    }

    @Override
    public int getLineEndOffset(int line) {
        int start = getLineStartOffset(line);
        int eol = myText.indexOf("\n", start);
        return eol < 0 ? myText.length() : eol;
    }

    @Override
    public void insertString(int offset, @NotNull CharSequence s) {
        replaceString(offset, offset, s);
    }

    @Override
    public void deleteString(int startOffset, int endOffset) {
        replaceString(startOffset, endOffset, "");
    }

    @Override
    public void replaceString(int startOffset, int endOffset, @NotNull CharSequence s) {
        // There is no write-action check here, and a read-only document throws
        // IllegalStateException, where the IDE throws ReadOnlyModificationException.
        if (myReadOnly) throw new IllegalStateException("Document is read only");
        DocumentEvent event = new DocumentEvent(this, startOffset, myText.substring(startOffset, endOffset), s.toString());
        for (DocumentListener listener : myListeners) listener.beforeDocumentChange(event);
        myText.replace(startOffset, endOffset, s.toString());
        // The stamp simply counts edits, starting at zero. The IDE instead takes it from a global
        // time counter.
        myModificationStamp++;
        for (DocumentListener listener : myListeners) listener.documentChanged(event);
    }

    @Override
    public void setText(@NotNull CharSequence text) {
        replaceString(0, myText.length(), text);
    }

    @Override
    public boolean isWritable() {
        return !myReadOnly;
    }

    @Override
    public void setReadOnly(boolean isReadOnly) {
        myReadOnly = isReadOnly;
    }

    @Override
    public long getModificationStamp() {
        return myModificationStamp;
    }

    @Override
    public void addDocumentListener(@NotNull DocumentListener listener) {
        myListeners.add(listener);
    }

    @Override
    public void removeDocumentListener(@NotNull DocumentListener listener) {
        myListeners.remove(listener);
    }
}
