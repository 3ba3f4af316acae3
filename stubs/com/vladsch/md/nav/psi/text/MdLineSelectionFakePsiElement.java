// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.text;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdLineSelectionFakePsiElement {
    /**
     * The first and last lines, from 0, of the text between the offsets; the last is -1 when it is
     * the first.
     */
    @Nullable
    public static int[] getLinesFromOffsets(@NotNull PsiFile file, int startOffset, int endOffset) {
        String text = file.getText();
        if (startOffset < 0 || startOffset > text.length()) return null;
        int first = line(text, startOffset);
        int last = line(text, Math.max(startOffset, Math.min(endOffset, text.length()) - 1));
        return new int[] { first, last == first ? -1 : last };
    }

    private static int line(@NotNull String text, int offset) {
        int line = 0;
        for (int i = 0; i < offset; i++) if (text.charAt(i) == '\n') line++;
        return line;
    }
}
