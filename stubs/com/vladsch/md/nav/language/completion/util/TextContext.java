// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language.completion.util;

import org.jetbrains.annotations.NotNull;

/**
 * The text typed before the caret that completion replaces, and the characters around it.
 */
public class TextContext {
    @NotNull public final CharSequence prefix;
    public final int replacementOffset;
    public final char beforeStartChar;
    public final char afterCaretChar;

    public TextContext(@NotNull CharSequence prefix, int replacementOffset, char beforeStartChar, char afterCaretChar) {
        this.prefix = prefix;
        this.replacementOffset = replacementOffset;
        this.beforeStartChar = beforeStartChar;
        this.afterCaretChar = afterCaretChar;
    }

    @Override
    public String toString() {
        return "TextContext{prefix='" + prefix + "', replacementOffset=" + replacementOffset + "}";
    }
}
