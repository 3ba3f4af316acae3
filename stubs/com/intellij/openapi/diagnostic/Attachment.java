// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.diagnostic;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.jetbrains.annotations.NotNull;

/**
 * A named text sent along with an error report.
 */
public class Attachment {
    @NotNull private final String myPath;
    @NotNull private final String myContent;

    public Attachment(@NotNull String path, @NotNull String content) {
        myPath = path;
        myContent = content;
    }

    public Attachment(@NotNull String name, @NotNull Throwable throwable) {
        this(name + ".trace", stackTrace(throwable));
    }

    private static String stackTrace(@NotNull Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    @NotNull
    public String getPath() {
        return myPath;
    }

    @NotNull
    public String getDisplayText() {
        return myContent;
    }
}
