// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

public class HighlightSeverity {
    public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR");
    public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING");
    public static final HighlightSeverity WEAK_WARNING = new HighlightSeverity("WEAK_WARNING");

    @NotNull private final String myName;

    public HighlightSeverity(@NotNull String name) {
        myName = name;
    }

    @Override
    public String toString() {
        return myName;
    }
}
