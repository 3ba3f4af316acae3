/*
 * A project settings page for HTML export that puts a lazily built MdHtmlExportForm on top of the
 * profile synchronizer inherited from MdProjectConfigurable. The form is the single path between
 * the UI and the settings. isModified compares it against the synchronizer's rendering profile
 * holder, apply pushes its values into the synchronizer and then commits them, and reset reloads
 * it from the profile chosen for reset. Disposing the UI drops the form and resets the
 * synchronizer, so the next call builds a fresh form.
 */
package com.vladsch.md.nav.enh.settings;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.settings.MdProjectConfigurable;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdHtmlExportConfigurable extends MdProjectConfigurable<MdHtmlExportForm> implements SearchableConfigurable {
    public static final String ID = "MarkdownNavigator.Settings.HtmlExport";

    public MdHtmlExportConfigurable(@NotNull final Project project) {
        super(project);
    }

    @NotNull
    @Override
    public String getId() {
        return ID;
    }

    @Nullable
    @Override
    public Runnable enableSearch(final String option) {
        // Returns no runnable, so a search hit on an option triggers no extra action on this page.
        return null;
    }

    @Nls
    @Override
    public String getDisplayName() {
        return MdEnhBundle.message("settings.markdown.html-export.name");
    }

    @Nullable
    @Override
    public String getHelpTopic() {
        return "com.vladsch.markdown.navigator.settings.html-export";
    }

    @NotNull
    @Override
    public JComponent createComponent() {
        return getForm().getComponent();
    }

    @Override
    @NotNull
    public MdHtmlExportForm getForm() {
        // Every public entry point goes through this getter, so after disposeUIResources clears
        // myForm, the next call builds a new form bound to the same synchronizer.
        if (myForm == null) {
            myForm = new MdHtmlExportForm(myProfileSynchronizer);
        }
        return myForm;
    }

    @Override
    public boolean isModified() {
        return getForm().isModified(myProfileSynchronizer.getRenderingProfileHolder());
    }

    @Override
    public void apply() throws ConfigurationException {
        // The order matters: the form writes its values into the synchronizer first, and only then
        // does the synchronizer commit them; the reverse order would commit the previous values.
        getForm().apply(myProfileSynchronizer);
        myProfileSynchronizer.apply();
    }

    @Override
    public void reset() {
        getForm().reset(getProfileForReset());
    }

    @Override
    public void disposeUIResources() {
        if (myForm != null) {
            Disposer.dispose(myForm);
            myForm = null;
            // The synchronizer is reset only when a form existed, which discards any pending state
            // the form put into it.
            myProfileSynchronizer.reset();
        }
    }
}
