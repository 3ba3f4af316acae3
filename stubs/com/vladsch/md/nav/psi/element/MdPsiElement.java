// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public interface MdPsiElement extends PsiElement {
    @Nullable
    Icon getIcon(int flags);
}
