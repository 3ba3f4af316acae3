// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.ide.ui;

import org.jetbrains.annotations.NotNull;

public class UISettings {
    private static final UISettings INSTANCE = new UISettings();

    @NotNull
    public static UISettings getInstance() {
        return INSTANCE;
    }

    public boolean getPresentationMode() {
        return false;
    }
}
