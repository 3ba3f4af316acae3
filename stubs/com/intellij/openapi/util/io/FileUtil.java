// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.util.io;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class FileUtil {
    @NotNull
    public static String toSystemIndependentName(@NotNull String path) {
        return path.replace('\\', '/');
    }

    @NotNull
    public static String toSystemDependentName(@NotNull String path) {
        return path.replace('/', File.separatorChar);
    }
}
