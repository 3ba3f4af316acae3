// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.application;

import org.jetbrains.annotations.Nullable;

public class ApplicationManager {
    private static Application ourApplication;

    public static Application getApplication() {
        return ourApplication;
    }

    public static void setApplication(@Nullable Application application) {
        ourApplication = application;
    }
}
