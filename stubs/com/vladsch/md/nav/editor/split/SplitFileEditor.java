// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor.split;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;

/**
 * Two file editors side by side; each keeps its split under PARENT_SPLIT_KEY.
 */
public abstract class SplitFileEditor extends UserDataHolderBase implements FileEditor {
    public static final Key<SplitFileEditor> PARENT_SPLIT_KEY = Key.create("parentSplit");
}
