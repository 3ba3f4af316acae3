// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor.textarea;

import com.intellij.openapi.editor.Editor;

/**
 * An editor over a plain text component.
 */
public interface TextComponentEditor extends Editor {
}
