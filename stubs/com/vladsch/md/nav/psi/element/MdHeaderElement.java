// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.vladsch.md.nav.psi.util.MdElementLooping;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MdHeaderElement extends MdNamedElement {
    @Nullable
    String getPresentableText();

    @Nullable
    String getLocationString();

    int getHeaderLevel();

    int getTrailingAttributesLength();

    @Nullable
    PsiElement getNameIdentifier();

    @NotNull
    ItemPresentation getStructureViewPresentation();

    /**
     * A loop over the elements of the section that this heading starts, sub-sections included.
     */
    @NotNull
    MdElementLooping nestedHeadingSectionLooping();

    /**
     * The anchor of the heading, as GitHub makes it: lower case, spaces as dashes, no punctuation.
     */
    @NotNull
    default String getAnchorReferenceId() {
        String text = getPresentableText();
        return text == null ? "" : text.trim().toLowerCase().replaceAll("[^\\p{L}\\p{N} _-]", "").replace(' ', '-');
    }

    @NotNull
    default String getDisplayName() {
        return "Heading " + getHeaderLevel();
    }

    /**
     * The heading's text without its markers or inline formatting.
     */
    default String getHeaderTextNoFormatting() {
        PsiElement text = getNameIdentifier();
        return text == null ? "" : text.getText().replaceAll("[*_`~]", "").trim();
    }

    /**
     * The element that names the anchor.
     */
    @Nullable
    default PsiElement getAnchorReferenceElement() {
        return getNameIdentifier();
    }
}
