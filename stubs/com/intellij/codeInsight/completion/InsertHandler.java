// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

public interface InsertHandler<T extends LookupElement> {
    void handleInsert(@NotNull InsertionContext context, @NotNull T item);
}
