// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.NotNull;

public enum AutoCompletionPolicy {
    NEVER_AUTOCOMPLETE;

    @NotNull
    public LookupElement applyPolicy(@NotNull LookupElement element) {
        return element;
    }
}
