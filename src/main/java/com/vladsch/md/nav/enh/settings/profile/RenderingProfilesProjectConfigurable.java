/*
 * Settings page for rendering profiles in a project. It hosts a ProjectSettingsPanel and puts one
 * RenderingProfilesPanel under it as a child page. The profiles panel lives as long as this
 * object, while the options panel exists only from createComponent until dispose. Because of that,
 * isModified, apply, reset and reloadProfiles each check the options panel for null first.
 * createComponent also subscribes to profile-manager events on the project message bus and ties
 * that subscription to this object.
 */
package com.vladsch.md.nav.enh.settings.profile;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.messages.MessageBusConnection;
import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.settings.ProfileManagerChangeListener;
import com.vladsch.md.nav.settings.RenderingProfileManager;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/*----- - Project Settings - Profiles Panel ------------------------------------------------------------------------------------------------------------------------*/
public class RenderingProfilesProjectConfigurable extends SearchableConfigurable.Parent.Abstract implements Configurable.NoScroll, Disposable {
    final private Project project;
    /**
     * Null until createComponent runs and null again after dispose, so any call outside that
     * window does nothing.
     */
    private ProjectSettingsPanel myOptionsPanel = null;
    /**
     * Built once in the constructor and shared. Each new options panel gets it, and
     * buildConfigurables returns it as the only child.
     */
    final RenderingProfilesPanel myProfilesPanel;
    public static final String ID = "MarkdownNavigator.Settings.Rendering";

    public RenderingProfilesProjectConfigurable(Project project) {
        this.project = project;
        myProfilesPanel = new RenderingProfilesPanel(project);
    }

    public String getDisplayName() {
        return MdEnhBundle.message("settings.markdown.rendering.name");
    }

    public String getHelpTopic() {
        return "com.vladsch.markdown.navigator.settings.rendering";
    }

    @Override
    public void dispose() {
        // Clearing the panel makes isModified return false and turns apply, reset and
        // reloadProfiles into no-ops.
        myOptionsPanel = null;
    }

    public JComponent createComponent() {
        myOptionsPanel = new ProjectSettingsPanel(project, myProfilesPanel);
        // Whenever the profiles panel reports an update, the options panel reloads its list of
        // rendering profiles.
        myProfilesPanel.setUpdate(this::reloadProfiles);
        // Using this as the parent disposable ends the subscription when disposeUIResources calls
        // Disposer.dispose(this).
        MessageBusConnection connection = project.getMessageBus().connect(this);
        connection.subscribe(ProfileManagerChangeListener.TOPIC, new ProfileManagerChangeListener() {
            @Override
            public void onSettingsChange(@NotNull RenderingProfileManager manager) {
                // A settings change refreshes only the options panel, and the profiles panel is
                // left as it is.
                reset();
            }

            @Override
            public void onSettingsLoaded(@NotNull RenderingProfileManager manager) {
                myProfilesPanel.reset();
                // also need to reset our options panel since the profiles list has changed
                reset();
            }
        });

        return myOptionsPanel.getMainComponent();
    }

    public boolean isModified() {
        return myOptionsPanel != null && myOptionsPanel.isModified();
    }

    public void apply() throws ConfigurationException {
        if (myOptionsPanel != null) {
            myOptionsPanel.apply();
        }
    }

    public void reset() {
        if (myOptionsPanel != null) {
            myOptionsPanel.reset();
        }
    }

    public void disposeUIResources() {
        Disposer.dispose(this);
    }

    @Override
    public boolean hasOwnContent() {
        return true;
    }

    @NotNull
    @Override
    public String getId() {
        return ID;
    }

    @Override
    public Runnable enableSearch(String option) {
        // Returning null gives no search action for any option.
        return null;
    }

    @Override
    protected Configurable[] buildConfigurables() {
        // The shared profiles panel is the only child page under this parent.
        return new Configurable[] { myProfilesPanel };
    }

    /**
     * Reload list of profiles after application setting profiles change
     */
    void reloadProfiles() {
        if (myOptionsPanel != null) {
            myOptionsPanel.reloadRenderingProfiles();
        }
    }
}
