// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

/**
 * An action with an on/off state: performing it flips the state.
 */
public abstract class ToggleAction extends AnAction implements Toggleable {
    public abstract boolean isSelected(@NotNull AnActionEvent e);

    public abstract void setSelected(@NotNull AnActionEvent e, boolean state);

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        setSelected(e, !isSelected(e));
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Toggleable.setSelected(e.getPresentation(), isSelected(e));
    }
}
