// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

import org.jetbrains.annotations.NotNull;

/**
 * A plain class built from the replaced and inserted text, with both lengths taken from them,
 * where the platform's DocumentEvent is abstract.
 */
public class DocumentEvent {
    private final Document myDocument;
    private final int myOffset;
    private final CharSequence myOldFragment;
    private final CharSequence myNewFragment;

    public DocumentEvent(@NotNull Document document, int offset, @NotNull CharSequence oldFragment, @NotNull CharSequence newFragment) {
        myDocument = document;
        myOffset = offset;
        myOldFragment = oldFragment;
        myNewFragment = newFragment;
    }

    @NotNull
    public Document getDocument() {
        return myDocument;
    }

    public int getOffset() {
        return myOffset;
    }

    public int getOldLength() {
        return myOldFragment.length();
    }

    public int getNewLength() {
        return myNewFragment.length();
    }

    @NotNull
    public CharSequence getOldFragment() {
        return myOldFragment;
    }

    @NotNull
    public CharSequence getNewFragment() {
        return myNewFragment;
    }
}
