// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

public interface ProjectSettingsChangedListener {
    Topic<ProjectSettingsChangedListener> TOPIC = Topic.create("MarkdownNavigator.ProjectSettingsChanged", ProjectSettingsChangedListener.class, Topic.BroadcastDirection.NONE);

    void onSettingsChange(@NotNull Project project, @NotNull MdProjectSettings projectSettings);
}
