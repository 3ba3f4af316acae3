// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A definition that other elements refer to by its id.
 */
public interface MdReferenceElement extends MdPsiElement {
    @NotNull
    String getReferenceId();

    @NotNull
    String getReferenceDisplayName();

    /**
     * The text of an element that refers to this one.
     */
    @Nullable
    String getReferencingElementText();
}
