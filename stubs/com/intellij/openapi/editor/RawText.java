// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor;

/**
 * The text of a copy as it was before any pre-processor changed it.
 */
public class RawText {
    public final String rawText;

    public RawText(String rawText) {
        this.rawText = rawText;
    }
}
