// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor;

import com.intellij.openapi.fileEditor.FileEditor;
import com.vladsch.md.nav.editor.split.SplitFileEditor;

import org.jetbrains.annotations.NotNull;

/**
 * The Markdown editor beside its preview; this host opens text editors only, so none is made.
 */
public abstract class MdSplitEditor extends SplitFileEditor {
    @NotNull
    public abstract FileEditor getSecondEditor();
}
