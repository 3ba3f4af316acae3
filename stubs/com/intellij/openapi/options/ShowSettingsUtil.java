// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.options;

import com.intellij.application.options.CodeStyle;
import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the settings dialog on a page. The pages are created from the descriptors' project and
 * application configurables, with their children, and the code style pages on the project's code
 * style settings; the dialog here does not show itself but keeps
 * the page it opened, created and reset as the dialog would, in getLastShown.
 */
public class ShowSettingsUtil {
    private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();
    @Nullable private Configurable myLastShown;

    @NotNull
    public static ShowSettingsUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The pages the descriptors register for a project, created as the IDE creates them.
     */
    @NotNull
    public List<Configurable> createConfigurables(@Nullable Project project) {
        ApplicationImpl application = (ApplicationImpl) ApplicationManager.getApplication();
        Project target = project == null ? ProjectManager.getInstance().getDefaultProject() : project;
        List<Configurable> configurables = new ArrayList<>();
        for (String point : new String[] { "com.intellij.applicationConfigurable", "com.intellij.projectConfigurable" }) {
            boolean isProject = point.endsWith("projectConfigurable");
            for (IdeaPluginDescriptorImpl.Bean bean : application.getExtensionBeans(point)) {
                String className = bean.get("instance");
                if (className == null) className = bean.get("implementation");
                if (className == null) continue;
                ComponentManagerImpl container = isProject ? (ComponentManagerImpl) target : application;
                configurables.add((Configurable) container.instantiate(className));
            }
        }
        for (CodeStyleSettingsProvider provider : CodeStyleSettingsProvider.EXTENSION_POINT_NAME.getExtensionList()) {
            configurables.add(provider.createSettingsPage(CodeStyle.getSettings(target), CodeStyle.getSettings(target)));
        }
        return configurables;
    }

    @Nullable
    private static <T extends Configurable> T find(@NotNull List<? extends Configurable> configurables, @NotNull Class<T> configurableClass) {
        for (Configurable configurable : configurables) {
            if (configurableClass.isInstance(configurable)) return configurableClass.cast(configurable);
            if (configurable instanceof SearchableConfigurable.Parent) {
                T child = find(List.of(((SearchableConfigurable.Parent) configurable).getConfigurables()), configurableClass);
                if (child != null) return child;
            }
        }
        return null;
    }

    public <T extends Configurable> void showSettingsDialog(@Nullable Project project, @NotNull Class<T> configurableClass) {
        showSettingsDialog(project, configurableClass, null);
    }

    public <T extends Configurable> void showSettingsDialog(@Nullable Project project, @NotNull Class<T> configurableClass, @Nullable Consumer<? super T> additionalConfiguration) {
        T configurable = find(createConfigurables(project), configurableClass);
        if (configurable == null) throw new IllegalArgumentException("No settings page " + configurableClass.getName());
        configurable.createComponent();
        configurable.reset();
        if (additionalConfiguration != null) additionalConfiguration.accept(configurable);
        myLastShown = configurable;
    }

    /**
     * The page that the last showSettingsDialog opened.
     */
    @Nullable
    public Configurable getLastShown() {
        return myLastShown;
    }
}
