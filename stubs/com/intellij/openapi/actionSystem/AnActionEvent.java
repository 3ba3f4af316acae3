// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.awt.event.InputEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnActionEvent {
    private final DataContext myDataContext;
    private final Presentation myPresentation;
    private final String myPlace;

    public AnActionEvent(@NotNull DataContext dataContext, @NotNull Presentation presentation, @NotNull String place) {
        myDataContext = dataContext;
        myPresentation = presentation;
        myPlace = place;
    }

    @NotNull
    public static AnActionEvent createFromDataContext(@NotNull String place, @Nullable Presentation presentation, @NotNull DataContext dataContext) {
        return new AnActionEvent(dataContext, presentation == null ? new Presentation() : presentation, place);
    }

    @Nullable
    public Project getProject() {
        return getData(CommonDataKeys.PROJECT);
    }

    @Nullable
    public <T> T getData(@NotNull DataKey<T> key) {
        return myDataContext.getData(key);
    }

    @NotNull
    public <T> T getRequiredData(@NotNull DataKey<T> key) {
        T data = getData(key);
        if (data == null) throw new IllegalStateException("No " + key.getName() + " in the data context");
        return data;
    }

    @NotNull
    public DataContext getDataContext() {
        return myDataContext;
    }

    @NotNull
    public Presentation getPresentation() {
        return myPresentation;
    }

    @NotNull
    public String getPlace() {
        return myPlace;
    }

    @Nullable
    public InputEvent getInputEvent() {
        // Always null in this stub; the IDE gives the input event that started the action.
        return null;
    }

    @NotNull
    public ActionManager getActionManager() {
        return ActionManager.getInstance();
    }

    @NotNull
    public static AnActionEvent createFromAnAction(@NotNull AnAction action, @Nullable InputEvent event, @NotNull String place, @NotNull DataContext dataContext) {
        // Action and input event are ignored here; the IDE starts from a copy of the action's
        // template presentation.
        return new AnActionEvent(dataContext, new Presentation(), place);
    }
}
