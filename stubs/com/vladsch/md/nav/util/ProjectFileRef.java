// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * A file of the project.
 */
public class ProjectFileRef extends FileRef {
    public ProjectFileRef(@NotNull PsiFile file) {
        super(file);
    }
}
