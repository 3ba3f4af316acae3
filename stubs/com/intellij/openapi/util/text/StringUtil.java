// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.NotNull;

public class StringUtil {
    @NotNull
    public static String repeat(@NotNull String text, int count) {
        return text.repeat(Math.max(0, count));
    }
}
