// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;

import org.jetbrains.annotations.NotNull;

/**
 * An item of the completion list, shown and matched by its lookup string.
 */
public abstract class LookupElement {
    @NotNull
    public abstract String getLookupString();

    /**
     * Called after the lookup string has been inserted.
     */
    public void handleInsert(@NotNull InsertionContext context) {
    }
}
