// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.vladsch.md.nav.psi.element.MdFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Completion in Markdown: each element completion that wants the element at the caret adds its
 * items, until one says that none should follow.
 */
public class MdCompletionContributor {
    @NotNull
    public static List<String> complete(@NotNull MdFile file, int offset, int invocationCount) {
        PsiElement element = file;
        for (boolean found = true; found; ) {
            found = false;
            for (PsiElement child : element.getChildren()) {
                if (child.getTextRange().getStartOffset() < offset && offset <= child.getTextRange().getEndOffset()) {
                    element = child;
                    found = true;
                    break;
                }
            }
        }
        CompletionParameters parameters = new CompletionParameters(element, offset, invocationCount);
        ProcessingContext context = new ProcessingContext();
        CompletionResultSet resultSet = new CompletionResultSet();
        for (MdElementCompletion completion : MdElementCompletion.EP_NAME.getExtensionList()) {
            if (completion.getWantElement(element, element, parameters, context) && !completion.addCompletions(parameters, context, resultSet, element, file)) break;
        }
        List<String> lookupStrings = new ArrayList<>();
        for (LookupElement lookupElement : resultSet.getElements()) lookupStrings.add(lookupElement.getLookupString());
        return lookupStrings;
    }
}
