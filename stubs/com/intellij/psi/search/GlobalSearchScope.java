// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The files a search looks at; this host's project holds only its own folder.
 */
public class GlobalSearchScope {
    @NotNull private final Project myProject;

    private GlobalSearchScope(@NotNull Project project) {
        myProject = project;
    }

    @NotNull
    public Project getProject() {
        return myProject;
    }

    @NotNull
    public static GlobalSearchScope allScope(@NotNull Project project) {
        return new GlobalSearchScope(project);
    }

    @NotNull
    public static GlobalSearchScope projectScope(@NotNull Project project) {
        return new GlobalSearchScope(project);
    }
}
