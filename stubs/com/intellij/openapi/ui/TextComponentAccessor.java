// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.ui;

/**
 * How a browse button reads and writes the text of its component.
 */
public interface TextComponentAccessor<T> {
    String getText(T component);

    void setText(T component, String text);
}
