// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.vladsch.md.nav.util.LinkRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A link, image or reference definition, with its text, address and title.
 */
public interface MdLinkElement<R extends LinkRef> extends MdPsiElement {
    @NotNull
    R getLinkRef();

    @NotNull
    String getLinkText();

    /**
     * The address as written, with its anchor.
     */
    @NotNull
    String getLinkRefText();

    @Nullable
    String getLinkTitleText();

    /**
     * The range of the address in the file.
     */
    @NotNull
    TextRange getLinkRefTextRange();

    @Nullable
    MdLinkRefElement getLinkRefElement();

    /**
     * The anchor after the address's "#", if any.
     */
    @Nullable
    PsiElement getLinkAnchorElement();

    @Nullable
    PsiElement getLinkTitleElement();

    @Nullable
    default String getLinkAnchorText() {
        return getLinkRef().getAnchor();
    }

    @Nullable
    @Override
    default PsiReference getReference() {
        MdLinkRefElement linkRefElement = getLinkRefElement();
        return linkRefElement == null ? null : linkRefElement.getReference();
    }
}
