/*
 * Offers a quick fix that moves the editor to a PSI element, labelled with the caller's text and
 * an optional index prefix. invoke queues navigation for later, outside a write action, and
 * navigate checks again that the element is still valid, under a read action, before navigating.
 */
package com.vladsch.md.nav.enh.annotator;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.PsiNavigateUtil;
import com.vladsch.md.nav.enh.MdEnhBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GotoElementQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    private final int index;
    private final String text;

    public GotoElementQuickFix(PsiElement element, String text, int index) {
        super(element);
        this.text = text;
        this.index = index;
    }

    @NotNull
    public String getText() {
        // A negative index drops the prefix; index 2 with text "foo" gives " [2] " followed by the
        // bundle message for "foo".
        return (index >= 0 ? " [" + index + "] " : "") + MdEnhBundle.message("quickfix.element.goto", this.text);
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return MdEnhBundle.message("quickfix.element.family-name");
    }

    @Override
    public boolean startInWriteAction() {
        // Navigation only reads PSI and moves the caret, so no write action is taken.
        return false;
    }

    @Override
    public void invoke(@NotNull final Project project, @NotNull final PsiFile file, @Nullable final Editor editor, @NotNull final PsiElement startElement, @NotNull final PsiElement endElement) {
        ApplicationManager.getApplication().invokeLater(() -> {
            // skip if gone
            if (getStartElement().isValid()) {
                navigate(project, startElement);
            }
        });
    }

    private void navigate(Project project, PsiElement psiElement) {
        // need our own read action because this runs from invokeLater
        ApplicationManager.getApplication().runReadAction(() -> {
            // The element can be invalidated between the queued check and this read action.
            if (psiElement.isValid()) {
                PsiNavigateUtil.navigate(psiElement);
            }
        });
    }
}
