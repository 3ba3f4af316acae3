/*
 * Offers a quick fix for one occurrence of a duplicated anchor name; choosing it moves the caret
 * to that element's name identifier. getText builds the label, and invoke queues the jump for
 * later, where gotoElement rechecks validity under a read action. An entry marked as self only
 * labels the current element and navigates nowhere.
 */
package com.vladsch.md.nav.enh.annotator;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.PsiNavigateUtil;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.psi.element.MdNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GotoDuplicateAnchorReferenceIdQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    boolean isSelf;
    boolean isAnchor;
    /**
     * Position number shown in brackets before the label: index 2 gives a label starting with "
     * [2] ".
     */
    private final int index;

    public GotoDuplicateAnchorReferenceIdQuickFix(MdNamedElement headerElement, boolean isAnchor, boolean isSelf, final int index) {
        super(headerElement);
        this.isAnchor = isAnchor;
        this.isSelf = isSelf;
        this.index = index;
    }

    @NotNull
    @Override
    public String getText() {
        BasedSequence elementText = BasedSequence.of(getStartElement().getText());

        // only the first line of the element text is shown
        int pos = elementText.endOfLine(0);
        // For element text "Title\nBody", pos is 5 and text is "Title"; single-line text is kept
        // whole.
        String text = elementText.subSequence(0, pos).toString();
        return " [" + index + "] " + (isSelf ? MdEnhBundle.message("quickfix.goto-this", text) : MdEnhBundle.message("quickfix.goto-duplicate", text));
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return MdEnhBundle.message("quickfix.header.family-name");
    }

    @Override
    public boolean startInWriteAction() {
        // No write action is needed because the fix only navigates and changes nothing in the
        // document.
        return false;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // The jump is queued to run later, so the element may have become invalid by then, which
        // the check guards against.
        ApplicationManager.getApplication().invokeLater(() -> {
            if (getStartElement().isValid()) {
                gotoElement(project, (MdNamedElement) startElement);
            }
        });
    }

    void gotoElement(Project project, MdNamedElement headerElement) {
        ApplicationManager.getApplication().runReadAction(() -> {
            if (headerElement.isValid()) {
                // Self entries do nothing here, so the caret stays where it is.
                if (!isSelf) {
                    PsiNavigateUtil.navigate(headerElement.getNameIdentifier());
                }
            }
        });
    }
}
