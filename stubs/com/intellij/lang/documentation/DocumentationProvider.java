// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface DocumentationProvider {
    @Nullable
    String getQuickNavigateInfo(PsiElement element, PsiElement originalElement);

    @Nullable
    List<String> getUrlFor(PsiElement element, PsiElement originalElement);

    @Nullable
    String generateDoc(PsiElement element, @Nullable PsiElement originalElement);

    @Nullable
    PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object, PsiElement element);

    @Nullable
    PsiElement getDocumentationElementForLink(PsiManager psiManager, String link, PsiElement context);
}
