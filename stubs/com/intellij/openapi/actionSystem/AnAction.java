// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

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

    /**
     * Called instead of update() before a shortcut performs the action.
     */
    public void beforeActionPerformedUpdate(@NotNull AnActionEvent e) {
        update(e);
    }

    /**
     * Binds the shortcuts to this action while the component has the focus: the host looks them up
     * with getRegisteredActions.
     */
    @SuppressWarnings("unchecked")
    public final void registerCustomShortcutSet(@NotNull ShortcutSet shortcutSet, @Nullable JComponent component) {
        myShortcutSet = shortcutSet;
        if (component == null) return;
        List<AnAction> actions = (List<AnAction>) component.getClientProperty(AnAction.class);
        if (actions == null) component.putClientProperty(AnAction.class, actions = new ArrayList<>());
        actions.add(this);
    }

    @Nullable
    public final ShortcutSet getShortcutSet() {
        return myShortcutSet;
    }

    @SuppressWarnings("unchecked")
    @NotNull
    public static List<AnAction> getRegisteredActions(@NotNull JComponent component) {
        List<AnAction> actions = (List<AnAction>) component.getClientProperty(AnAction.class);
        return actions == null ? List.of() : actions;
    }

    @Nullable private ShortcutSet myShortcutSet;
}
