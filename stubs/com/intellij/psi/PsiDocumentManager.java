// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PSI file of a document. Files are parsed again as their document changes, so a commit has
 * nothing left to do.
 */
public class PsiDocumentManager {
    @NotNull private final Project myProject;

    private PsiDocumentManager(@NotNull Project project) {
        myProject = project;
    }

    @NotNull
    public static PsiDocumentManager getInstance(@NotNull Project project) {
        return new PsiDocumentManager(project);
    }

    @Nullable
    public PsiFile getPsiFile(@NotNull Document document) {
        VirtualFile file = FileDocumentManager.getInstance().getFile(document);
        return file == null ? null : PsiManager.getInstance(myProject).findFile(file);
    }

    public void commitDocument(@NotNull Document document) {
    }
}
