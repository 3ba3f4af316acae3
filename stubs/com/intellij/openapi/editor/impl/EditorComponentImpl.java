// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Editor;

import javax.swing.JComponent;

public abstract class EditorComponentImpl extends JComponent {
    public abstract Editor getEditor();
}
