// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

import org.jetbrains.annotations.NotNull;

/**
 * The default text methods copy the whole text on each call, and createRangeMarker builds a class
 * that stays a document listener until its dispose is called, whereas the platform's RangeMarker
 * is an interface.
 */
public interface Document extends UserDataHolder {
    @NotNull
    default String getText() {
        return getCharsSequence().toString();
    }

    @NotNull
    default String getText(@NotNull TextRange range) {
        return range.substring(getText());
    }

    @NotNull
    CharSequence getCharsSequence();

    @NotNull
    default CharSequence getImmutableCharSequence() {
        return getText();
    }

    default int getTextLength() {
        return getCharsSequence().length();
    }

    int getLineCount();

    int getLineNumber(int offset);

    int getLineStartOffset(int line);

    int getLineEndOffset(int line);

    void insertString(int offset, @NotNull CharSequence s);

    void deleteString(int startOffset, int endOffset);

    void replaceString(int startOffset, int endOffset, @NotNull CharSequence s);

    void setText(@NotNull CharSequence text);

    boolean isWritable();

    void setReadOnly(boolean isReadOnly);

    long getModificationStamp();

    void addDocumentListener(@NotNull DocumentListener listener);

    void removeDocumentListener(@NotNull DocumentListener listener);

    @NotNull
    default RangeMarker createRangeMarker(int startOffset, int endOffset) {
        return new RangeMarker(this, startOffset, endOffset);
    }

    /**
     * This host's documents have no guarded blocks, so checking them finds nothing.
     */
    default void startGuardedBlockChecking() {
    }

    default void stopGuardedBlockChecking() {
    }
}
