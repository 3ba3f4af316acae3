// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.actions.handlers.util;

import com.intellij.openapi.editor.Editor;
import com.vladsch.flexmark.util.misc.CharPredicate;
import com.vladsch.flexmark.util.sequence.builder.SequenceBuilder;
import com.vladsch.md.nav.language.MdCodeStyleSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an edit of Markdown text needs: the code style and builders for the new text.
 */
public class PsiEditContext {
    @NotNull private final MdCodeStyleSettings myStyleSettings;

    public PsiEditContext(@NotNull MdCodeStyleSettings styleSettings) {
        myStyleSettings = styleSettings;
    }

    @NotNull
    public MdCodeStyleSettings getStyleSettings() {
        return myStyleSettings;
    }

    @NotNull
    public SequenceBuilder getEmptyBuilder() {
        return SequenceBuilder.emptyBuilder();
    }

    /**
     * The marker chars of block quotes and asides.
     */
    @NotNull
    public CharPredicate getBlockQuoteStyleCharsSet() {
        return CharPredicate.anyOf('>', '|');
    }

    @Nullable private Editor myEditor;

    public PsiEditContext(@NotNull MdCodeStyleSettings styleSettings, @Nullable Editor editor) {
        this(styleSettings);
        myEditor = editor;
    }

    @Nullable
    public Editor getEditor() {
        return myEditor;
    }
}
