// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public class TextRange {
    public static final TextRange EMPTY_RANGE = new TextRange(0, 0);

    private final int myStartOffset;
    private final int myEndOffset;

    /**
     * No check that start is not above end, so a reversed range is kept as given and getLength
     * goes negative, as (5,2) gives -3; the platform's constructor rejects such a range.
     */
    public TextRange(int startOffset, int endOffset) {
        myStartOffset = startOffset;
        myEndOffset = endOffset;
    }

    @NotNull
    public static TextRange create(int startOffset, int endOffset) {
        return new TextRange(startOffset, endOffset);
    }

    @NotNull
    public static TextRange from(int offset, int length) {
        return new TextRange(offset, offset + length);
    }

    public int getStartOffset() {
        return myStartOffset;
    }

    public int getEndOffset() {
        return myEndOffset;
    }

    public int getLength() {
        return myEndOffset - myStartOffset;
    }

    public boolean isEmpty() {
        return myStartOffset >= myEndOffset;
    }

    public boolean contains(int offset) {
        return myStartOffset <= offset && offset < myEndOffset;
    }

    public boolean containsOffset(int offset) {
        return myStartOffset <= offset && offset <= myEndOffset;
    }

    public boolean contains(@NotNull TextRange range) {
        return myStartOffset <= range.myStartOffset && range.myEndOffset <= myEndOffset;
    }

    public boolean intersects(@NotNull TextRange range) {
        return myStartOffset <= range.myEndOffset && range.myStartOffset <= myEndOffset;
    }

    @NotNull
    public String substring(@NotNull String text) {
        return text.substring(myStartOffset, myEndOffset);
    }

    @NotNull
    public CharSequence subSequence(@NotNull CharSequence text) {
        return text.subSequence(myStartOffset, myEndOffset);
    }

    @NotNull
    public TextRange shiftRight(int delta) {
        return new TextRange(myStartOffset + delta, myEndOffset + delta);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextRange && ((TextRange) o).myStartOffset == myStartOffset && ((TextRange) o).myEndOffset == myEndOffset;
    }

    @Override
    public int hashCode() {
        return myStartOffset * 31 + myEndOffset;
    }

    @Override
    public String toString() {
        return "(" + myStartOffset + "," + myEndOffset + ")";
    }
}
