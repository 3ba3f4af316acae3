// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.AnAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KeymapUtil {
    /**
     * The host has no keymap, so no action has a shortcut.
     */
    @NotNull
    public static String getFirstKeyboardShortcutText(@Nullable AnAction action) {
        return "";
    }
}
