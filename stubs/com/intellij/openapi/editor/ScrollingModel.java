// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor;

import java.awt.Rectangle;

import org.jetbrains.annotations.NotNull;

/**
 * Scrolls an editor; this host shows none, so there is nothing to scroll.
 */
public interface ScrollingModel {
    default void scrollToCaret(ScrollType scrollType) {
    }

    /**
     * The part of the editor's content that the view shows, in pixels.
     */
    @NotNull
    Rectangle getVisibleArea();
}
