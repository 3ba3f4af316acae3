// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ActionManager {
    @NotNull
    public static ActionManager getInstance() {
        return ApplicationManager.getApplication().getService(ActionManager.class);
    }

    @Nullable
    public abstract AnAction getAction(@NotNull String actionId);

    @Nullable
    public abstract String getId(@NotNull AnAction action);

    @NotNull
    public abstract String[] getActionIds(@NotNull String idPrefix);
}
