// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;

/**
 * The answer a dialog gives where no one can see it: set beforehand in code, as the IDE's own
 * tests do.
 */
public interface TestDialog {
    TestDialog DEFAULT = message -> {
        throw new IllegalStateException("No answer was set for the dialog: " + message);
    };
    TestDialog OK = message -> Messages.OK;
    TestDialog NO = message -> Messages.NO;

    int show(@NotNull String message);
}
