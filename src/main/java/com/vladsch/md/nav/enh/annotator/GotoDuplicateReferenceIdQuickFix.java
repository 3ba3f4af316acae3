/*
 * Offers a quick fix for one occurrence of a duplicated reference id; choosing it moves the caret
 * to that reference element. The label comes from the bracketed index and the element's full text,
 * and invoke defers the navigation, rechecking validity first. A self entry only labels the
 * current reference.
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
import com.vladsch.md.nav.psi.element.MdReferenceElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GotoDuplicateReferenceIdQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    private final boolean isSelf;
    private final int index;

    public GotoDuplicateReferenceIdQuickFix(MdReferenceElement referenceElement, boolean isSelf, final int index) {
        super(referenceElement);
        this.isSelf = isSelf;
        this.index = index;
    }

    @NotNull
    @Override
    public String getText() {
        // Unlike the anchor fix, the whole element text goes into the message, so multi-line text
        // is not cut.
        return " [" + index + "] " + (isSelf ? MdEnhBundle.message("quickfix.reference.goto-this", getStartElement().getText()) : MdEnhBundle.message("quickfix.reference.goto-duplicate", getStartElement().getText()));
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return MdEnhBundle.message("quickfix.reference.family-name");
    }

    @Override
    public boolean startInWriteAction() {
        // Returning false keeps the platform from wrapping invoke in a write action, since only
        // navigation happens.
        return false;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // Runs after the current event, so the element is checked again before the cast and jump.
        ApplicationManager.getApplication().invokeLater(() -> {
            if (getStartElement().isValid()) {
                gotoElement(project, (MdReferenceElement) startElement);
            }
        });
    }

    private void gotoElement(Project project, MdReferenceElement referenceElement) {
        // The read action guards the PSI access; navigation targets the reference element itself,
        // not a name identifier.
        ApplicationManager.getApplication().runReadAction(() -> {
            if (referenceElement.isValid()) {
                if (!isSelf) {
                    PsiNavigateUtil.navigate(referenceElement);
                }
            }
        });
    }
}
