// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

public class FileModificationService {
    private static final FileModificationService INSTANCE = new FileModificationService();

    public static FileModificationService getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the element's file may be written.
     */
    public boolean prepareFileForWrite(@Nullable PsiElement element) {
        PsiFile file = element == null ? null : element.getContainingFile();
        VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
        return file != null && (virtualFile == null || virtualFile.isWritable());
    }
}
