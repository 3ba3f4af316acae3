// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language.completion;

import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.vladsch.md.nav.psi.element.MdFile;

import org.jetbrains.annotations.NotNull;

/**
 * A kind of completion in Markdown text that the completion contributor asks.
 */
public interface MdElementCompletion {
    ExtensionPointName<MdElementCompletion> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.elementCompletion");
    Logger LOG = Logger.getInstance("com.vladsch.md.nav.language.completion");
    Logger LOG_TRACE = Logger.getInstance("com.vladsch.md.nav.language.completion-trace");

    boolean getWantElement(@NotNull PsiElement element, @NotNull PsiElement elementPos, @NotNull CompletionParameters parameters, @NotNull ProcessingContext context);

    boolean duringCompletion(@NotNull CompletionInitializationContext context, @NotNull PsiElement element, @NotNull PsiElement elementPos);

    /**
     * Adds the items; false when no other completion should add more.
     */
    boolean addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet resultSet, @NotNull PsiElement element, @NotNull MdFile containingFile);
}
