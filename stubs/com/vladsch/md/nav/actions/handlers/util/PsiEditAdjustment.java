// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.actions.handlers.util;

import com.intellij.psi.PsiFile;
import com.vladsch.md.nav.language.MdCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/**
 * The edit context of a file, with its project's code style.
 */
public class PsiEditAdjustment extends PsiEditContext {
    @NotNull private final PsiFile myFile;

    public PsiEditAdjustment(@NotNull PsiFile file) {
        super(MdCodeStyleSettings.getInstance(file.getProject()));
        myFile = file;
    }

    @NotNull
    public PsiFile getFile() {
        return myFile;
    }
}
