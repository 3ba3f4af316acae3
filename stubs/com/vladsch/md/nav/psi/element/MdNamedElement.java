// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface MdNamedElement extends MdPsiElement {
    @Nullable
    PsiElement getNameIdentifier();
}
