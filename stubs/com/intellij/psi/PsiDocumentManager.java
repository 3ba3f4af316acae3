// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Here a file's PSI is parsed from its document each time it is found, so there is nothing to commit.
 */
public class PsiDocumentManager {
    private static final PsiDocumentManager INSTANCE = new PsiDocumentManager();

    @NotNull
    public static PsiDocumentManager getInstance(@NotNull Project project) {
        return INSTANCE;
    }

    public void commitDocument(@NotNull Document document) {
    }
}
