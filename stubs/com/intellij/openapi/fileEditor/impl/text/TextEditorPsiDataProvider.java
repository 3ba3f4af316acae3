// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextEditorPsiDataProvider {
    @Nullable
    public Object getData(@NotNull String dataId, @NotNull Editor editor, @NotNull Caret caret) {
        if (!dataId.equals(CommonDataKeys.PSI_ELEMENT.getName()) || editor.getProject() == null) return null;
        PsiElement element = PsiManager.getInstance(editor.getProject()).findFile(FileDocumentManager.getInstance().getFile(editor.getDocument()));
        PsiElement named = null;
        // Only PSI_ELEMENT is answered. It walks down through the last child whose range holds the
        // caret and keeps the deepest named element passed.
        while (element != null) {
            if (element instanceof PsiNamedElement) named = element;
            PsiElement next = null;
            for (PsiElement child : element.getChildren()) {
                if (child.getTextRange().getStartOffset() <= caret.getOffset() && caret.getOffset() <= child.getTextRange().getEndOffset()) next = child;
            }
            element = next;
        }
        return named;
    }
}
