// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.util.io;

import java.io.IOException;
import java.io.Reader;
import java.io.File;

import org.jetbrains.annotations.NotNull;

public class FileUtil {
    @NotNull
    public static String loadTextAndClose(@NotNull Reader reader) throws IOException {
        try (Reader in = reader) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[8192];
            for (int read; (read = in.read(buffer)) > 0; ) text.append(buffer, 0, read);
            return text.toString();
        }
    }

    @NotNull
    public static String toSystemIndependentName(@NotNull String path) {
        return path.replace('\\', '/');
    }

    @NotNull
    public static String toSystemDependentName(@NotNull String path) {
        return path.replace('/', File.separatorChar);
    }
}
