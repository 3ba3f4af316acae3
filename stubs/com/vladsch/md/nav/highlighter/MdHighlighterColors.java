// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import org.jetbrains.annotations.NotNull;

public class MdHighlighterColors {
    private static final MdHighlighterColors INSTANCE = new MdHighlighterColors();

    public final TextAttributesKey BOLD_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.BOLD");

    @NotNull
    public static MdHighlighterColors getInstance() {
        return INSTANCE;
    }
}
