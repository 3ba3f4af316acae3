// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file by its path.
 */
public class FileRef extends PathInfo {
    public FileRef(@NotNull VirtualFile file) {
        super(file.getPath());
    }

    public FileRef(@NotNull PsiFile file) {
        super(file.getVirtualFile() == null ? file.getName() : file.getVirtualFile().getPath());
    }

    /**
     * A page of a GitHub wiki: a file in a folder whose name ends in ".wiki".
     */
    public boolean isWikiPage() {
        return myFilePath.matches(".*\\.wiki/.*");
    }

    @Nullable
    public VirtualFile getVirtualFile() {
        return LocalFileSystem.getInstance().findFileByPath(myFilePath);
    }
}
