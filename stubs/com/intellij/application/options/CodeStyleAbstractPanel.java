// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.application.options;

import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.vladsch.flexmark.util.data.MutableDataSet;
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;
import com.vladsch.md.nav.language.MdCodeStyleSettings;
import com.vladsch.md.nav.util.format.FlexmarkFormatOptionsAdapter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A code style tab; its preview is a text area with the sample as the Markdown formatter gives it
 * with the options the tab shows, updated when one of the watched controls changes.
 */
public abstract class CodeStyleAbstractPanel {
    @NotNull private final Language myDefaultLanguage;
    /**
     * The preview is a read-only text area, while the platform's panel shows its preview in an
     * editor.
     */
    @NotNull private final JTextArea myPreview = new JTextArea();

    /**
     * The settings argument is ignored here, whereas the platform's panel keeps it and returns it
     * from getSettings.
     */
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
        if (component instanceof AbstractButton) ((AbstractButton) component).addActionListener(e -> updatePreview());
        if (component instanceof JComboBox) ((JComboBox<?>) component).addActionListener(e -> updatePreview());
        if (component instanceof JSpinner) ((JSpinner) component).addChangeListener(e -> updatePreview());
        if (component instanceof Container) for (Component child : ((Container) component).getComponents()) addPanelToWatch(child);
    }

    public final void reset(@NotNull CodeStyleSettings settings) {
        resetImpl(settings);
        updatePreview();
    }

    private void updatePreview() {
        String text = getPreviewText();
        CodeStyleSettings settings = new CodeStyleSettings();
        apply(settings);
        FlexmarkFormatOptionsAdapter adapter = new FlexmarkFormatOptionsAdapter(new PsiEditContext(settings.getCustomSettings(MdCodeStyleSettings.class)), 0, text == null ? 0 : text.length());
        myPreview.setText(text == null ? "" : FlexmarkFormatOptionsAdapter.format(text, adapter, new MutableDataSet()));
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
