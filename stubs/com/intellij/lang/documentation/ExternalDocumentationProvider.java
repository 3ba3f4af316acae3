// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.lang.documentation;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface ExternalDocumentationProvider {
    @Nullable
    String fetchExternalDocumentation(Project project, PsiElement element, List<String> docUrls, boolean onHover);

    boolean hasDocumentationFor(PsiElement element, PsiElement originalElement);

    boolean canPromptToConfigureDocumentation(PsiElement element);

    void promptToConfigureDocumentation(PsiElement element);
}
