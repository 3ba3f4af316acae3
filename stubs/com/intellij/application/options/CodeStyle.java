// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.application.options;

import com.intellij.openapi.project.Project;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

public class CodeStyle {
    private static final Map<Project, CodeStyleSettings> ourProjectSettings = new WeakHashMap<>();

    /**
     * The project's code style settings, the same object on every call.
     */
    @NotNull
    public static CodeStyleSettings getSettings(@NotNull Project project) {
        synchronized (ourProjectSettings) {
            return ourProjectSettings.computeIfAbsent(project, p -> new CodeStyleSettings());
        }
    }
}
