// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AnAction implements PossiblyDumbAware {
    public static final AnAction[] EMPTY_ARRAY = new AnAction[0];

    private final Presentation myTemplatePresentation = new Presentation();

    public AnAction() {
    }

    public AnAction(@Nullable String text) {
        myTemplatePresentation.setText(text);
    }

    public AnAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
        myTemplatePresentation.setText(text);
        myTemplatePresentation.setDescription(description);
        myTemplatePresentation.setIcon(icon);
    }

    @NotNull
    public final Presentation getTemplatePresentation() {
        return myTemplatePresentation;
    }

    @Nullable
    public final String getTemplateText() {
        return myTemplatePresentation.getText();
    }

    public void update(@NotNull AnActionEvent e) {
    }

    public abstract void actionPerformed(@NotNull AnActionEvent e);
}
