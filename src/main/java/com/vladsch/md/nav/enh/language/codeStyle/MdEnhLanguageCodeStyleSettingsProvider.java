package com.vladsch.md.nav.enh.language.codeStyle;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.jetbrains.annotations.NotNull;

/**
 * The Markdown code style page: its Document and Tables tabs, each with a preview of its sample.
 */
public class MdEnhLanguageCodeStyleSettingsProvider extends CodeStyleSettingsProvider {
    public static final String SAMPLE_MARKDOWN_DOCUMENT = loadSample("/com/vladsch/md/nav/enh/samples/codestyle-document.md");
    public static final String SAMPLE_TABLES_DOCUMENT = loadSample("/com/vladsch/md/nav/enh/samples/codestyle-tables.md");

    private static String loadSample(@NotNull String path) {
        try {
            return FileUtil.loadTextAndClose(new InputStreamReader(MdEnhLanguageCodeStyleSettingsProvider.class.getResourceAsStream(path), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @NotNull
    @Override
    public Configurable createSettingsPage(@NotNull CodeStyleSettings settings, @NotNull CodeStyleSettings modelSettings) {
        return new Configurable() {
            final List<MdCodeStylePanelBase> myPanels = List.of(new DocumentCodeStylePanel(settings), new TablesCodeStylePanel(settings));

            @Override
            public String getDisplayName() {
                return "Markdown";
            }

            @Override
            public JComponent createComponent() {
                JTabbedPane tabs = new JTabbedPane();
                for (MdCodeStylePanelBase panel : myPanels) tabs.addTab(panel.getTabTitle(), panel.getPanel());
                return tabs;
            }

            @Override
            public boolean isModified() {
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
