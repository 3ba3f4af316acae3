/*
 * Builds the Markdown code style page as one configurable with a document tab and a tables tab.
 * The page reports a change when any panel has one, and applies or resets every panel against the
 * same settings object. The sample texts contain trailing spaces, runs of blank lines, nested and
 * task items, fenced code, and an aligned table with a caption.
 */
package com.vladsch.md.nav.enh.language.codeStyle;

import com.intellij.openapi.options.Configurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.jetbrains.annotations.NotNull;

/**
 * The Markdown code style page and its tabs.
 */
public class MdEnhLanguageCodeStyleSettingsProvider extends CodeStyleSettingsProvider {
    /**
     * Trailing spaces appear both in prose and inside the fenced block, and three blank lines
     * follow the paragraph.
     */
    public static final String SAMPLE_MARKDOWN_DOCUMENT = "Document\n"
            + "========\n"
            + "\n"
            + "Text with trailing spaces   \n"
            + "and a line break.\n"
            + "\n\n\n"
            + "* list item\n"
            + "    * nested item indented\n"
            + "* [ ] task item\n"
            + "\n"
            + "```text\n"
            + "code with trailing spaces   \n"
            + "```\n";
    /**
     * Cells have no padding and uneven widths; the delimiter row sets left, center and right
     * alignment, and the last line is a caption.
     */
    public static final String SAMPLE_TABLES_DOCUMENT = "Tables\n"
            + "======\n"
            + "\n"
            + "|Left|Center|Right|\n"
            + "|:---|:---:|---:|\n"
            + "|a|centered text|1|\n"
            + "|longer cell text|b|23|\n"
            + "[Table caption]\n";

    @NotNull
    @Override
    public Configurable createSettingsPage(@NotNull CodeStyleSettings settings, @NotNull CodeStyleSettings modelSettings) {
        return new Configurable() {
            // Both panels are made once per page and get settings, not modelSettings; every method
            // below goes through this list in tab order.
            final List<MdCodeStylePanelBase> myPanels = List.of(new DocumentCodeStylePanel(settings), new TablesCodeStylePanel(settings));

            @Override
            public String getDisplayName() {
                return "Markdown Code Style";
            }

            @Override
            public JComponent createComponent() {
                JTabbedPane tabs = new JTabbedPane();
                for (MdCodeStylePanelBase panel : myPanels) tabs.addTab(panel.getTabTitle(), panel.getPanel());
                return tabs;
            }

            @Override
            public boolean isModified() {
                // The page counts as modified as soon as one panel reports a change.
                return myPanels.stream().anyMatch(panel -> panel.isModified(settings));
            }

            @Override
            public void apply() {
                for (MdCodeStylePanelBase panel : myPanels) panel.apply(settings);
            }

            @Override
            public void reset() {
                for (MdCodeStylePanelBase panel : myPanels) panel.reset(settings);
            }
        };
    }
}
