/*
 * Offers a quick fix that renames a flexmark example option element to a given option string.
 * invoke schedules changeOption with invokeLater. changeOption returns early if the file cannot be
 * prepared for writing, and otherwise sets the element's name inside a write command. The fix is
 * available only while the option element is still valid.
 */
package com.vladsch.md.nav.enh.annotator;

import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.intention.impl.BaseIntentionAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.vladsch.md.nav.flex.PluginBundle;
import com.vladsch.md.nav.flex.psi.FlexmarkExampleOption;

import org.jetbrains.annotations.NotNull;

public class ChangeExampleOptionQuickFix extends BaseIntentionAction {
    final FlexmarkExampleOption optionElement;
    final String option;
    private final String presentation;

    public ChangeExampleOptionQuickFix(FlexmarkExampleOption optionElement, final String option, final String presentation) {
        this.optionElement = optionElement;
        this.option = option;
        this.presentation = presentation;
    }

    @Override
    public
    @NotNull
    String getText() {
        // presentation is placed into the message as is, with no fallback when it is null.
        return PluginBundle.message("quickfix.flexmark-option.0.change-to", presentation);
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return PluginBundle.message("quickfix.flexmark.family-name");
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return optionElement.isValid();
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // Deferred because changeOption takes write access itself.
        ApplicationManager.getApplication().invokeLater(() -> changeOption(project, file, editor, optionElement, option));
    }

    @Override
    public boolean startInWriteAction() {
        // The platform must not wrap invoke in a write action, because prepareFileForWrite in
        // changeOption runs before any write command is opened.
        return false;
    }

    void changeOption(final Project project, final PsiFile file, final Editor editor, final FlexmarkExampleOption optionElement, final String option) {
        if (!FileModificationService.getInstance().prepareFileForWrite(file)) return;
        WriteCommandAction.runWriteCommandAction(project, () -> {
            // The rename is done through the element's setName, inside an undoable write command.
            optionElement.setName(option);
        });
    }
}
