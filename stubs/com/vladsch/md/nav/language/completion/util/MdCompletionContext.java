// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language.completion.util;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the prefix of a completion: the word characters, with a leading "!", that end at the
 * caret, after the prefix char when there is one.
 */
public abstract class MdCompletionContext {
    private final char myPrefixChar;

    public MdCompletionContext(char prefixChar, @NotNull String prefixChars, @NotNull String endMarkerChars) {
        myPrefixChar = prefixChar;
    }

    public abstract boolean wantParams(@NotNull TextContext params, boolean isDefault, boolean isAutoPopup);

    @Nullable
    public TextContext getContext(int offset, @NotNull PsiElement element, boolean isDefault) {
        String text = element.getContainingFile().getText();
        int start = offset;
        while (start > 0 && isPrefixChar(text.charAt(start - 1))) start--;
        if (start > 0 && text.charAt(start - 1) == '!') start--;
        if (myPrefixChar != 0 && (start == 0 || text.charAt(start - 1) != myPrefixChar)) return null;
        return new TextContext(text.subSequence(start, offset), start, start > 0 ? text.charAt(start - 1) : 0, offset < text.length() ? text.charAt(offset) : 0);
    }

    private static boolean isPrefixChar(char c) {
        return Character.isLetterOrDigit(c) || "_$%/#@-".indexOf(c) >= 0;
    }
}
