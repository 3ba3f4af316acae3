// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.refactoring.rename;

public class SuggestedNameInfo {
    public static final SuggestedNameInfo NULL_INFO = new SuggestedNameInfo();
}
