// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * One completion request: the element at the caret, the caret offset and how many times in a row
 * completion was invoked; 0 for the auto-popup.
 */
public class CompletionParameters {
    @NotNull private final PsiElement myPosition;
    private final int myOffset;
    private final int myInvocationCount;

    public CompletionParameters(@NotNull PsiElement position, int offset, int invocationCount) {
        myPosition = position;
        myOffset = offset;
        myInvocationCount = invocationCount;
    }

    @NotNull
    public PsiElement getPosition() {
        return myPosition;
    }

    public int getOffset() {
        return myOffset;
    }

    public int getInvocationCount() {
        return myInvocationCount;
    }

    public boolean isAutoPopup() {
        return myInvocationCount == 0;
    }
}
