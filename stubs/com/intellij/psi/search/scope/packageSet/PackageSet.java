// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.search.scope.packageSet;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A set of files, written as text such as file:docs//*.md.
 */
public interface PackageSet {
    boolean contains(@NotNull VirtualFile file, @NotNull Project project, @Nullable NamedScopesHolder holder);

    @NotNull
    String getText();

    default boolean contains(@NotNull PsiFile file, @Nullable NamedScopesHolder holder) {
        VirtualFile virtualFile = file.getVirtualFile();
        return virtualFile != null && contains(virtualFile, file.getProject(), holder);
    }
}
