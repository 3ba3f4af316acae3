// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The files under a folder.
 */
public class GlobalSearchScope {
    @Nullable private final VirtualFile myRoot;

    private GlobalSearchScope(@Nullable VirtualFile root) {
        myRoot = root;
    }

    @NotNull
    public static GlobalSearchScope projectScope(@NotNull Project project) {
        return new GlobalSearchScope(project.getBaseDir());
    }

    @Nullable
    public VirtualFile getRoot() {
        return myRoot;
    }
}
