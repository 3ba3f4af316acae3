/*
 * Settings page for the Markdown annotator. It sits on the project configurable base, which
 * supplies myForm and the profile synchronizer. The form is created lazily and edits the
 * synchronizer's rendering profile. apply() pushes the form into the synchronizer and then commits
 * it, and disposeUIResources tears the form down so that the next getForm call builds a fresh one.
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

public class MdAnnotatorConfigurable extends MdProjectConfigurable<MdAnnotatorSettingsForm> implements SearchableConfigurable {
    private MdAnnotatorConfigurable(@NotNull Project project) {
        super(project);
    }

    @NotNull
    @Override
    public String getId() {
        return "MarkdownNavigator.Settings.Annotator";
    }

    @Nullable
    @Override
    public Runnable enableSearch(String option) {
        // Returning null means no extra action is run when the settings search targets this page.
        return null;
    }

    @Nls
    @Override
    public String getDisplayName() {
        return MdEnhBundle.message("settings.markdown.annotator.name");
    }

    @Nullable
    @Override
    public String getHelpTopic() {
        return "com.vladsch.markdown.navigator.settings.annotator";
    }

    @NotNull
    @Override
    public JComponent createComponent() {
        return getForm().getComponent();
    }

    @NotNull
    @Override
    public MdAnnotatorSettingsForm getForm() {
        // Lazy creation: createComponent, isModified, apply and reset all go through getForm, so
        // the form exists before any of them uses it.
        if (myForm == null) {
            myForm = new MdAnnotatorSettingsForm(myProfileSynchronizer);
        }
        return myForm;
    }

    @Override
    public boolean isModified() {
        // Modified if the form differs from the profile holder, or if the synchronizer's preview
        // settings no longer equal the holder's preview settings.
        return getForm().isModified(myProfileSynchronizer.getRenderingProfileHolder()) || !myProfileSynchronizer.getPreviewSettings().equals(myProfileSynchronizer.getRenderingProfileHolder().getPreviewSettings());
    }

    @Override
    public void apply() throws ConfigurationException {
        // The order matters: the form first writes its values into the synchronizer, and only then
        // does the synchronizer commit them.
        getForm().apply(myProfileSynchronizer);
        myProfileSynchronizer.apply();
    }

    @Override
    public void reset() {
        getForm().reset(getProfileForReset());
    }

    @Override
    public void disposeUIResources() {
        // The null check makes a repeated dispose do nothing. Clearing myForm and resetting the
        // synchronizer means the next use starts from a new form and fresh profile state.
        if (myForm != null) {
            Disposer.dispose(myForm);
            myForm = null;
            myProfileSynchronizer.reset();
        }
    }
}
