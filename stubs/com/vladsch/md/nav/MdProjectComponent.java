// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The base plug-in's per-project state; this host has no completion popup, so no lookup is ever active.
 */
public class MdProjectComponent {
    private static final MdProjectComponent INSTANCE = new MdProjectComponent();

    @NotNull
    public static MdProjectComponent getInstance(@NotNull Project project) {
        return INSTANCE;
    }

    public boolean isLookupActive() {
        return false;
    }
}
