// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.ui;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

public class Helpers {
    /**
     * The spaces from the line's end to the mouse; this host's editor has no mouse, so none.
     */
    public static int mousePositionVirtualSpaces(@NotNull Editor editor) {
        return 0;
    }
}
