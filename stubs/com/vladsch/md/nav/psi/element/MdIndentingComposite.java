// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;

import org.jetbrains.annotations.NotNull;

public interface MdIndentingComposite extends MdPsiElement {
    /**
     * The prefix of the first line of this element, with a space after it when addTrailingSpace is
     * set and it has none.
     */
    @NotNull
    CharSequence actualTextPrefix(@NotNull PsiEditContext editContext, boolean addTrailingSpace);

    @NotNull
    CharSequence actualItemPrefix(@NotNull PsiEditContext editContext);
}
