// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import com.intellij.psi.PsiFile;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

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
}
