// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.project.impl;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A project is a folder; the default project has none.
 */
public class ProjectImpl extends ComponentManagerImpl implements Project {
    private final ApplicationImpl myApplication;
    @Nullable private final File myBaseDir;

    public ProjectImpl(@NotNull ApplicationImpl application, @Nullable File baseDir) {
        super(application);
        myApplication = application;
        myBaseDir = baseDir;
    }

    @NotNull
    @Override
    protected Map<String, String> getServiceImplementations() {
        return myApplication.getProjectServiceImplementations();
    }

    @NotNull
    @Override
    public String getName() {
        return myBaseDir == null ? "Default" : myBaseDir.getName();
    }

    @Nullable
    @Override
    public String getBasePath() {
        return myBaseDir == null ? null : myBaseDir.getPath().replace(File.separatorChar, '/');
    }

    @Nullable
    @Override
    public VirtualFile getBaseDir() {
        return myBaseDir == null ? null : LocalFileSystem.getInstance().findFileByIoFile(myBaseDir);
    }

    @Override
    public boolean isDefault() {
        return myBaseDir == null;
    }

    @Override
    public boolean isOpen() {
        return !isDisposed();
    }

    @Override
    public boolean isInitialized() {
        return !isDisposed();
    }

    /**
     * The project's settings files: a folder of its own within the application's configuration
     * folder, named after the project and its path.
     */
    @Nullable
    @Override
    public File getConfigDir() {
        File appDir = myApplication.getConfigDir();
        if (appDir == null) return null;
        String id = myBaseDir == null ? "default" : getName() + "." + Integer.toHexString(myBaseDir.getAbsolutePath().hashCode());
        return new File(new File(appDir, "projects"), id);
    }

    /**
     * Creates the project services that a descriptor marks preload="true".
     */
    public void preloadServices() {
        for (com.intellij.ide.plugins.IdeaPluginDescriptorImpl descriptor : myApplication.getDescriptors()) {
            for (String service : descriptor.preloadServices) {
                if (!getServiceImplementations().containsKey(service)) continue;
                try {
                    getService(Class.forName(service, true, getClass().getClassLoader()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "Project " + getName();
    }
}
