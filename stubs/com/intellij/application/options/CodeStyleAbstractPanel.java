// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.application.options;

import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.vladsch.flexmark.formatter.Formatter;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.MutableDataSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A code style tab; its preview is a text area with the reformatted sample.
 */
public abstract class CodeStyleAbstractPanel {
    @NotNull private final Language myDefaultLanguage;
    @NotNull private final JTextArea myPreview = new JTextArea();

    protected CodeStyleAbstractPanel(@NotNull Language defaultLanguage, @NotNull CodeStyleSettings settings) {
        myDefaultLanguage = defaultLanguage;
        myPreview.setEditable(false);
        myPreview.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    }

    @NotNull
    protected Language getDefaultLanguage() {
        return myDefaultLanguage;
    }

    protected void installPreviewPanel(@NotNull JPanel previewPanel) {
        previewPanel.setLayout(new BorderLayout());
        previewPanel.add(new JScrollPane(myPreview), BorderLayout.CENTER);
    }

    protected void addPanelToWatch(@NotNull Component component) {
    }

    public final void reset(@NotNull CodeStyleSettings settings) {
        resetImpl(settings);
        String text = getPreviewText();
        MutableDataSet options = new MutableDataSet();
        myPreview.setText(text == null ? "" : Formatter.builder(options).build().render(Parser.builder(options).build().parse(text)));
    }

    protected abstract void resetImpl(@NotNull CodeStyleSettings settings);

    public abstract void apply(@NotNull CodeStyleSettings settings);

    public abstract boolean isModified(@NotNull CodeStyleSettings settings);

    @Nullable
    public abstract JComponent getPanel();

    @NotNull
    protected abstract String getTabTitle();

    @Nullable
    protected abstract String getPreviewText();
}
