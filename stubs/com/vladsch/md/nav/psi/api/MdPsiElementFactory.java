// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.api;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the PSI element of a node in place of the base plug-in's, or null to leave it to the base.
 */
public interface MdPsiElementFactory {
    ExtensionPointName<MdPsiElementFactory> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.elementFactory");

    @Nullable
    PsiElement createElement(@NotNull ASTNode node);
}
