// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base plug-in's application component: tells each enhanced extension when a project has
 * loaded.
 */
public class MdPlugin {
    public interface MdEnhancedExtensionInfoProvider {
        ExtensionPointName<MdEnhancedExtensionInfoProvider> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.enhancedExtensionInfoProvider");

        @Nullable
        String legacyRelease();

        @Nullable
        String legacyEapRelease();

        @Nullable
        String eapRelease();

        boolean showEnhancedPluginAvailable();

        void projectLoaded(@NotNull Project project);
    }

    public MdPlugin() {
        ApplicationManager.getApplication().getMessageBus().connect().subscribe(ProjectManager.TOPIC, new ProjectManagerListener() {
            @Override
            public void projectOpened(@NotNull Project project) {
                for (MdEnhancedExtensionInfoProvider provider : MdEnhancedExtensionInfoProvider.EP_NAME.getExtensionList()) {
                    provider.projectLoaded(project);
                }
            }
        });
    }

    @NotNull
    public static MdPlugin getInstance() {
        return ApplicationManager.getApplication().getComponent(MdPlugin.class);
    }

    /**
     * A fixed string here, where the base plug-in gives its own version.
     */
    @NotNull
    public static String getFullProductVersion() {
        return "stand-in";
    }
}
