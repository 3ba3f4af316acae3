// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.vladsch.md.nav.flex.psi.FlexmarkExampleOption;
import com.vladsch.md.nav.psi.api.MdPsiElementFactory;
import com.vladsch.md.nav.psi.element.*;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the PSI element of a node: a registered factory's if one makes it, else the base's own.
 */
public class MdElementFactory {
    private MdElementFactory() {
    }

    @NotNull
    public static PsiElement createElement(@NotNull ASTNode node) {
        for (MdPsiElementFactory factory : MdPsiElementFactory.EP_NAME.getExtensionList()) {
            PsiElement element = factory.createElement(node);
            if (element != null) return element;
        }
        IElementType type = node.getElementType();
        if (type == MdTypes.ATX_HEADER) return new MdAtxHeaderImpl(node);
        if (type == MdTypes.SETEXT_HEADER) return new MdSetextHeaderImpl(node);
        if (type == MdTypes.HEADER_TEXT) return new MdHeaderTextImpl(node);
        if (type == MdTypes.UNORDERED_LIST_ITEM) return new MdUnorderedListItemImpl(node);
        if (type == MdTypes.ORDERED_LIST_ITEM) return new MdOrderedListItemImpl(node);
        if (type == MdTypes.BLOCK_QUOTE) return new MdBlockQuoteImpl(node);
        if (type == MdTypes.ASIDE_BLOCK) return new MdAsideBlockImpl(node);
        if (type == MdTypes.ADMONITION_BLOCK) return new MdAdmonitionImpl(node);
        if (type == MdTypes.DEFINITION) return new MdDefinitionImpl(node);
        if (type == MdTypes.ENUMERATED_REFERENCE_FORMAT) return new MdEnumeratedReferenceFormatImpl(node);
        if (type == MdTypes.EXPLICIT_LINK) return new MdExplicitLinkImpl(node);
        if (type == MdTypes.IMAGE) return new MdImageLinkImpl(node);
        if (type == MdTypes.REFERENCE) return new MdReferenceImpl(node);
        if (type == MdTypes.AUTO_LINK) return new MdAutoLink(node);
        if (type == MdTypes.LINK_REF) {
            IElementType parentType = node.getTreeParent().getElementType();
            return parentType == MdTypes.IMAGE ? new MdImageLinkRef(node) : parentType == MdTypes.REFERENCE ? new MdReferenceLinkRef(node) : new MdLinkRef(node);
        }
        if (type == MdTypes.WIKI_LINK) return new MdWikiLinkImpl(node);
        if (type == MdTypes.WIKI_LINK_REF) return new MdWikiLinkRef(node);
        if (type == MdTypes.REFERENCE_IDENTIFIER) return new MdReferenceIdentifier(node);
        if (type == MdTypes.REFERENCE_LINK_REFERENCE) return new MdReferenceLinkReferenceImpl(node);
        if (type == MdTypes.COMMENT) return new MdComment(node);
        if (type == MdTypes.TABLE_CELL) return new MdTableCellImpl(node);
        if (type == MdTypes.FLEXMARK_EXAMPLE_OPTION) return new FlexmarkExampleOption(node);
        return new MdPsiElementImpl(node);
    }
}
