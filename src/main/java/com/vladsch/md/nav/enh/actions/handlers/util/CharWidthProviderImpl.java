package com.vladsch.md.nav.enh.actions.handlers.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorFontType;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.view.FontLayoutService;
import com.vladsch.flexmark.util.format.CharWidthProvider;
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Character widths in pixels as the editor shows them: in the editor's plain font, or, for a
 * character that font has no glyph for, in the dialog font that falls back to other fonts.
 */
public class CharWidthProviderImpl implements CharWidthProvider {
    @NotNull private final FontMetrics myFontMetrics;
    @NotNull private final FontMetrics myFallbackMetrics;
    @NotNull private final Map<Character, Integer> myWidths = new HashMap<>();

    public CharWidthProviderImpl(@NotNull PsiEditContext editContext, @NotNull Editor editor, int startOffset, int endOffset) {
        Font font = ((EditorEx) editor).getColorsScheme().getFont(EditorFontType.PLAIN);
        myFontMetrics = editor.getContentComponent().getFontMetrics(font);
        myFallbackMetrics = editor.getContentComponent().getFontMetrics(new Font(Font.DIALOG, font.getStyle(), font.getSize()));
    }

    @Override
    public int getSpaceWidth() {
        return getCharWidth(' ');
    }

    @Override
    public int getCharWidth(char c) {
        return myWidths.computeIfAbsent(c, ch -> {
            FontMetrics fontMetrics = myFontMetrics.getFont().canDisplay(ch) ? myFontMetrics : myFallbackMetrics;
            return FontLayoutService.getInstance().charWidth(fontMetrics, ch);
        });
    }
}
