// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.scope.packageSet.NamedScope;

import org.jetbrains.annotations.NotNull;

/**
 * The project's scope for plain text completion: all its files.
 */
public class RenderingProfileManagerEx {
    @NotNull
    public static RenderingProfileManagerEx getInstance(@NotNull Project project) {
        return new RenderingProfileManagerEx();
    }

    @NotNull
    public NamedScope getPlainTextCompletionScope() {
        return new NamedScope("Project Files", null);
    }
}
