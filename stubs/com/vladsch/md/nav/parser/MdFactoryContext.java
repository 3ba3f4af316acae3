// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.vladsch.md.nav.language.MdCodeStyleSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the element factory needs to make the text of a new element.
 */
public class MdFactoryContext {
    @NotNull private final MdCodeStyleSettings myCodeStyleSettings;

    public MdFactoryContext(@NotNull MdCodeStyleSettings codeStyleSettings) {
        myCodeStyleSettings = codeStyleSettings;
    }

    @NotNull
    public MdCodeStyleSettings getCodeStyleSettings() {
        return myCodeStyleSettings;
    }

    public MdFactoryContext(@NotNull PsiFile file) {
        this(MdCodeStyleSettings.getInstance(file.getProject()));
    }

    public MdFactoryContext(@Nullable Project project, @NotNull PsiFile file) {
        this(file);
    }
}
