// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the command at once as a write action; there is no undo.
 */
public abstract class WriteCommandAction {
    public static void runWriteCommandAction(@Nullable Project project, @NotNull Runnable runnable) {
        ApplicationManager.getApplication().runWriteAction(runnable);
    }

    public static void runWriteCommandAction(@Nullable Project project, @Nullable String commandName, @Nullable String groupId, @NotNull Runnable runnable, @NotNull PsiFile... files) {
        ApplicationManager.getApplication().runWriteAction(runnable);
    }
}
