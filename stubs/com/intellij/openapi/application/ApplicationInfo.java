// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public class ApplicationInfo {
    private static final ApplicationInfo INSTANCE = new ApplicationInfo();

    @NotNull
    public static ApplicationInfo getInstance() {
        return INSTANCE;
    }

    @NotNull
    public BuildNumber getBuild() {
        return new BuildNumber();
    }

    public static class BuildNumber {
        @NotNull
        public String asString() {
            return "stand-in";
        }
    }
}
