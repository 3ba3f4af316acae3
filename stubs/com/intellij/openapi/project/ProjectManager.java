// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.util.messages.Topic;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps a list of open projects and a default project made on first request; opening adds the
 * project, preloads its services, then publishes projectOpened, while closing a project not in the
 * list returns false without publishing.
 */
public class ProjectManager {
    public static final Topic<ProjectManagerListener> TOPIC = new Topic<>("Project open and close events", ProjectManagerListener.class);

    private final List<Project> myOpenProjects = new CopyOnWriteArrayList<>();
    private Project myDefaultProject;

    @NotNull
    public static ProjectManager getInstance() {
        return ((ApplicationImpl) ApplicationManager.getApplication()).getProjectManager();
    }

    @NotNull
    public Project[] getOpenProjects() {
        return myOpenProjects.toArray(new Project[0]);
    }

    @NotNull
    public synchronized Project getDefaultProject() {
        if (myDefaultProject == null) {
            myDefaultProject = new ProjectImpl((ApplicationImpl) ApplicationManager.getApplication(), null);
        }
        return myDefaultProject;
    }

    /**
     * Opens the folder as a project and tells the application's listeners.
     */
    @NotNull
    public Project loadAndOpenProject(@NotNull String path) {
        ProjectImpl project = new ProjectImpl((ApplicationImpl) ApplicationManager.getApplication(), new File(path).getAbsoluteFile());
        myOpenProjects.add(project);
        project.preloadServices();
        ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).projectOpened(project);
        return project;
    }

    public boolean closeProject(@NotNull Project project) {
        if (!myOpenProjects.remove(project)) return false;
        ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).projectClosed(project);
        project.dispose();
        return true;
    }
}
