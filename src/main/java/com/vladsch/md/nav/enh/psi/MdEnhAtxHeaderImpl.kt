/*
 * Provides an ATX heading element whose rename and structure view behaviour come from shared
 * helpers. A rename rewrites the heading text, keeping any trailing attributes, and returns the
 * element from that helper. The structure view wraps the heading in
 * `MdEnhHeaderStructureViewPresentation`, without a badge unless one is asked for.
 */
package com.vladsch.md.nav.enh.psi

import com.intellij.lang.ASTNode
import com.intellij.navigation.ItemPresentation
import com.intellij.psi.PsiElement
import com.vladsch.md.nav.actions.handlers.util.PsiEditAdjustment
import com.vladsch.md.nav.psi.element.MdAtxHeader
import com.vladsch.md.nav.psi.element.MdAtxHeaderImpl
import com.vladsch.md.nav.psi.util.MdPsiImplUtil

class MdEnhAtxHeaderImpl(node: ASTNode) : MdAtxHeaderImpl(node), MdAtxHeader, MdEnhHeaderElement {

    /**
     * `trailingAttributesLength` is passed so the rewrite leaves the trailing attributes text in
     * place.
     */
    override fun setName(newName: String, reason: Int): PsiElement {
        return MdPsiImplUtil.setHeaderText(this, newName, trailingAttributesLength, PsiEditAdjustment(containingFile))
    }

    override fun getStructureViewPresentation(): ItemPresentation {
        return getStructureViewPresentation(false)
    }

    override fun getStructureViewPresentation(withBadge: Boolean): ItemPresentation {
        return MdEnhHeaderStructureViewPresentation(this, withBadge)
    }
}
