// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.spellchecker.quickfixes;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RenameTo {
    @NotNull protected final String myWordWithTypo;

    protected RenameTo(@NotNull String wordWithTypo) {
        myWordWithTypo = wordWithTypo;
    }

    @NotNull
    public String getName() {
        return "Typo: Rename to...";
    }

    public abstract void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor);

    @Nullable
    protected Editor getEditor(@NotNull PsiElement element, @NotNull Project project) {
        Editor[] editors = EditorFactory.getInstance().getEditors(FileDocumentManager.getInstance().getDocument(element.getContainingFile().getVirtualFile()));
        return editors.length == 0 ? null : editors[0];
    }
}
