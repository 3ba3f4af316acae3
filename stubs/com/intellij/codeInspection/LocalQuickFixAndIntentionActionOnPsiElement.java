// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A quick fix on one element: offered while the element is valid, and invoked with it.
 */
public abstract class LocalQuickFixAndIntentionActionOnPsiElement implements IntentionAction {
    @NotNull private final PsiElement myStartElement;

    protected LocalQuickFixAndIntentionActionOnPsiElement(@NotNull PsiElement element) {
        myStartElement = element;
    }

    @NotNull
    public PsiElement getStartElement() {
        return myStartElement;
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return myStartElement.isValid();
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
        invoke(project, file, editor, myStartElement, myStartElement);
    }

    public abstract void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement);

    @Override
    public boolean startInWriteAction() {
        return true;
    }

    @Override
    public String toString() {
        return getText();
    }
}
