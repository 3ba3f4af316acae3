// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.refactoring.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.refactoring.rename.RenameHandlerRegistry;

import org.jetbrains.annotations.NotNull;

public class RenameElementAction extends AnAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        RenameHandlerRegistry.getInstance().invoke(e.getDataContext());
    }
}
