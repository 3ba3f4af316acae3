// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.vladsch.md.nav.settings.api.MdSettingsComponent;

import org.jetbrains.annotations.NotNull;

/**
 * A project settings page whose form edits the project's rendering profile through the synchronizer
 * that all such pages share.
 */
public abstract class MdProjectConfigurable<F extends MdSettingsComponent<MdRenderingProfileHolder>> implements Configurable {
    @NotNull protected final Project myProject;
    @NotNull protected final RenderingProfileSynchronizer myProfileSynchronizer;
    protected F myForm;

    public MdProjectConfigurable(@NotNull Project project) {
        myProject = project;
        myProfileSynchronizer = project.getService(RenderingProfileSynchronizer.class);
    }

    @NotNull
    public abstract F getForm();

    /**
     * The synchronizer's working copy, which the form is reset from.
     */
    @NotNull
    protected MdRenderingProfile getProfileForReset() {
        return myProfileSynchronizer.getRenderingProfile();
    }
}
