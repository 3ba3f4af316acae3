// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.psi.PsiElement;
import com.vladsch.md.nav.util.LinkRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An element that links to an address: its link, text and title.
 */
public interface MdLinkElement<T extends LinkRef> extends MdPsiElement {
    @NotNull
    T getLinkRef();

    @NotNull
    String getLinkRefText();

    @Nullable
    String getLinkText();

    @Nullable
    String getLinkTitleText();

    /**
     * The element of the link's address, whose reference resolves to the target.
     */
    @Nullable
    PsiElement getLinkRefElement();
}
