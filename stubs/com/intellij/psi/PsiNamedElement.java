// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi;

public interface PsiNamedElement extends PsiElement {
    String getName();
}
