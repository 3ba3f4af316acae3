// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor;

/**
 * Scrolls an editor; this host shows none, so there is nothing to scroll.
 */
public interface ScrollingModel {
    default void scrollToCaret(ScrollType scrollType) {
    }
}
