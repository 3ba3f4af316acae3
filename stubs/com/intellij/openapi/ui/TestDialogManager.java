// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;

public class TestDialogManager {
    private static TestDialog ourTestDialog = TestDialog.DEFAULT;

    @NotNull
    public static TestDialog setTestDialog(@NotNull TestDialog newValue) {
        TestDialog oldValue = ourTestDialog;
        ourTestDialog = newValue;
        return oldValue;
    }

    @NotNull
    public static TestDialog getTestImplementation() {
        return ourTestDialog;
    }

    /**
     * Dialogs show on a display, except in unit-test mode or without one.
     */
    static boolean isTestMode() {
        com.intellij.openapi.application.Application application = com.intellij.openapi.application.ApplicationManager.getApplication();
        return java.awt.GraphicsEnvironment.isHeadless() || application != null && application.isUnitTestMode();
    }
}
