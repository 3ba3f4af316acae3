// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.impl.source;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * A file that the host doesn't parse, as its text; a binary file's text is empty.
 */
public class PsiPlainTextFileImpl extends PsiPlainTextElement implements PsiFile {
    @NotNull private final VirtualFile myVirtualFile;

    public PsiPlainTextFileImpl(@NotNull Project project, @NotNull VirtualFile virtualFile, @NotNull String text) {
        super(project, null, text, 0);
        myVirtualFile = virtualFile;
    }

    @NotNull @Override public VirtualFile getVirtualFile() {return myVirtualFile;}
    @NotNull @Override public String getName() {return myVirtualFile.getName();}
    @NotNull @Override public PsiFile getContainingFile() {return this;}
}
