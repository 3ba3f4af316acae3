// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * A path that is a file of the project.
 */
public class FileRef extends PathInfo {
    public FileRef(@NotNull PsiFile file) {
        this(file.getVirtualFile());
    }

    public FileRef(@NotNull VirtualFile file) {
        super(file);
    }
}
