// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.vladsch.md.nav.util.format.TaskItemStats;

import org.jetbrains.annotations.Nullable;

/**
 * How an element shows in the structure view, with the task counts of its part of the document.
 */
public interface MdStructureViewPresentation extends ItemPresentation {
    @Nullable
    TaskItemStats getTaskItemStats();

    @Nullable
    TextAttributesKey getTextAttributesKey();
}
