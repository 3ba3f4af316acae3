// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface PsiFile extends PsiFileSystemItem {
    PsiFile[] EMPTY_ARRAY = new PsiFile[0];

    VirtualFile getVirtualFile();

    @NotNull
    String getName();

    @NotNull
    default PsiFile getOriginalFile() {
        return this;
    }

    @NotNull
    default FileType getFileType() {
        return FileTypeManager.getInstance().getFileTypeByFileName(getName());
    }
}
