// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

public class CustomShortcutSet implements ShortcutSet {
    @NotNull private final KeyStroke[] myKeyStrokes;

    public CustomShortcutSet(@NotNull KeyStroke... keyStrokes) {
        myKeyStrokes = keyStrokes;
    }

    @NotNull
    @Override
    public KeyStroke[] getKeyStrokes() {
        return myKeyStrokes;
    }
}
