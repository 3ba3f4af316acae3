// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

public interface ShortcutSet {
    @NotNull
    KeyStroke[] getKeyStrokes();
}
