// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.completion;

/**
 * Where a completion starts and which text its item replaces.
 */
public class CompletionInitializationContext {
    private final int myStartOffset;
    private final int myInvocationCount;
    private int myReplacementOffset;

    public CompletionInitializationContext(int startOffset, int invocationCount) {
        myStartOffset = startOffset;
        myInvocationCount = invocationCount;
        myReplacementOffset = startOffset;
    }

    public int getStartOffset() {
        return myStartOffset;
    }

    public int getInvocationCount() {
        return myInvocationCount;
    }

    public int getReplacementOffset() {
        return myReplacementOffset;
    }

    public void setReplacementOffset(int replacementOffset) {
        myReplacementOffset = replacementOffset;
    }
}
