// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.Nullable;

public interface MdNamedElement extends MdPsiElement, PsiNamedElement {
    @Nullable
    default PsiElement getNameIdentifier() {
        return null;
    }

    /**
     * The text of the element that names it.
     */
    @Override
    default String getName() {
        PsiElement nameIdentifier = getNameIdentifier();
        return nameIdentifier == null ? null : nameIdentifier.getText();
    }
}
