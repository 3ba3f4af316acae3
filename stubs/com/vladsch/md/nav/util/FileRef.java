// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file by its absolute path.
 */
public class FileRef extends PathInfo {
    public FileRef(@NotNull String filePath) {
        super(filePath);
    }

    public FileRef(@NotNull PsiFile file) {
        this(pathOf(file));
    }

    @NotNull
    private static String pathOf(@NotNull PsiFile file) {
        VirtualFile virtualFile = file.getOriginalFile().getVirtualFile();
        return virtualFile == null ? file.getName() : virtualFile.getPath();
    }

    /**
     * The file in the project, or null when it does not exist.
     */
    @Nullable
    public ProjectFileRef projectFileRef(@NotNull Project project) {
        VirtualFile virtualFile = getVirtualFile();
        return virtualFile == null ? null : new ProjectFileRef(virtualFile, project);
    }

    public FileRef(@NotNull VirtualFile file) {
        super(file.getPath());
    }

    /**
     * A page of a GitHub wiki: a file in a folder whose name ends in ".wiki".
     */
    public boolean isWikiPage() {
        return myFilePath.matches(".*\\.wiki/.*");
    }
}
