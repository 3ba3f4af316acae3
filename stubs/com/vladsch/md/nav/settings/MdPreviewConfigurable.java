// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings;

import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The base plug-in's preview settings page; its own controls are the base plug-in's and not part of
 * this stand-in.
 */
public class MdPreviewConfigurable implements SearchableConfigurable {
    public MdPreviewConfigurable(@NotNull Project project) {
    }

    @NotNull
    @Override
    public String getId() {
        return "MarkdownNavigator.Settings.Preview";
    }

    @Override
    public String getDisplayName() {
        return "Preview";
    }

    @Override
    public JComponent createComponent() {
        return new JPanel();
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public void apply() {
    }
}
