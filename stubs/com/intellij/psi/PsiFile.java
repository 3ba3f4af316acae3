// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiFile extends PsiElement {
    PsiFile[] EMPTY_ARRAY = new PsiFile[0];

    @Nullable
    VirtualFile getVirtualFile();

    @NotNull
    String getName();

    @NotNull
    default PsiFile getOriginalFile() {
        return this;
    }

    @NotNull
    default FileType getFileType() {
        String name = getName();
        return FileType.ofExtension(name.substring(name.lastIndexOf('.') + 1));
    }
}
