// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.project;

import org.jetbrains.annotations.NotNull;

public interface ProjectManagerListener {
    default void projectOpened(@NotNull Project project) {
    }

    default void projectClosed(@NotNull Project project) {
    }
}
