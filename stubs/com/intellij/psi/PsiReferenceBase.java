// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
    @NotNull protected final T myElement;

    public PsiReferenceBase(@NotNull T element) {
        myElement = element;
    }

    @NotNull
    @Override
    public T getElement() {
        return myElement;
    }
}
