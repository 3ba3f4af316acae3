// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The files of the project: those under its folder.
 */
public class GlobalSearchScope {
    @NotNull private final Project myProject;

    private GlobalSearchScope(@NotNull Project project) {
        myProject = project;
    }

    @NotNull
    public static GlobalSearchScope projectScope(@NotNull Project project) {
        return new GlobalSearchScope(project);
    }

    @NotNull
    public Project getProject() {
        return myProject;
    }

    public boolean contains(@NotNull VirtualFile file) {
        VirtualFile baseDir = myProject.getBaseDir();
        return baseDir != null && file.getPath().startsWith(baseDir.getPath() + "/");
    }

    @NotNull
    public static GlobalSearchScope allScope(@NotNull Project project) {
        return new GlobalSearchScope(project);
    }

    @Nullable
    public VirtualFile getRoot() {
        return myProject.getBaseDir();
    }
}
