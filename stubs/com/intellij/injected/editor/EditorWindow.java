// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.injected.editor;

import com.intellij.openapi.editor.Editor;

public interface EditorWindow extends Editor {
}
