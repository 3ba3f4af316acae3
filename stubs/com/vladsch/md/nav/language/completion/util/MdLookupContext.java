// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language.completion.util;

import com.intellij.codeInsight.completion.CompletionParameters;

import org.jetbrains.annotations.NotNull;

/**
 * What a completion knows of the lookup it adds to.
 */
public class MdLookupContext {
    public final boolean hadAutoPopup;
    public final int effectiveInvocationCount;

    private MdLookupContext(boolean hadAutoPopup, int effectiveInvocationCount) {
        this.hadAutoPopup = hadAutoPopup;
        this.effectiveInvocationCount = effectiveInvocationCount;
    }

    @NotNull
    public static MdLookupContext set(@NotNull Class<?> completionClass, @NotNull CompletionParameters parameters) {
        return new MdLookupContext(parameters.isAutoPopup(), parameters.getInvocationCount());
    }
}
