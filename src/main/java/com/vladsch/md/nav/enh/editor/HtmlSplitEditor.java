package com.vladsch.md.nav.enh.editor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.util.UserDataHolderBase;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * The split editor of a Markdown file: its text editor beside the HTML preview.
 */
public class HtmlSplitEditor extends UserDataHolderBase implements FileEditor {
    @NotNull private final Editor myEditor;

    public HtmlSplitEditor(@NotNull Editor editor) {
        myEditor = editor;
    }

    @NotNull
    public Editor getEditor() {
        return myEditor;
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return myEditor.getComponent();
    }
}
