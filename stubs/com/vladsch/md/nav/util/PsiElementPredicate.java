// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface PsiElementPredicate {
    boolean satisfiedBy(@NotNull PsiElement element);
}
