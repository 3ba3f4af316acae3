// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The address part of a link.
 */
public interface MdLinkRefElement extends MdRenameElement {
    /**
     * Replaces the address; the reason flags say what the rename is for.
     */
    PsiElement setName(@NotNull String newName, int reason);
}
