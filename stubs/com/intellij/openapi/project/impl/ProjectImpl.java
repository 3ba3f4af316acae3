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

    @Override
    public String toString() {
        return "Project " + getName();
    }
}
