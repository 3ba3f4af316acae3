// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file that exists in a project.
 */
public class ProjectFileRef extends FileRef {
    @NotNull private final VirtualFile myVirtualFile;
    @NotNull private final Project myProject;

    public ProjectFileRef(@NotNull VirtualFile virtualFile, @NotNull Project project) {
        super(virtualFile.getPath());
        myVirtualFile = virtualFile;
        myProject = project;
    }

    public ProjectFileRef(@NotNull PsiFile file) {
        this(file.getVirtualFile(), file.getProject());
    }

    @Nullable
    public PsiFile getPsiFile() {
        return PsiManager.getInstance(myProject).findFile(myVirtualFile);
    }
}
