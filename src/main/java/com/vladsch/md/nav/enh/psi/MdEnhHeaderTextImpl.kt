/*
 * Provides heading text whose rename rewrites the whole enclosing heading element.
 */
package com.vladsch.md.nav.enh.psi

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.vladsch.md.nav.actions.handlers.util.PsiEditAdjustment
import com.vladsch.md.nav.psi.element.MdHeaderElementImpl
import com.vladsch.md.nav.psi.element.MdHeaderText
import com.vladsch.md.nav.psi.element.MdHeaderTextImpl
import com.vladsch.md.nav.psi.util.MdPsiImplUtil

class MdEnhHeaderTextImpl(node: ASTNode) : MdHeaderTextImpl(node), MdHeaderText {
    /**
     * Assumes the parent is a `MdHeaderElementImpl`, and the cast throws otherwise. The name
     * identifier returned comes from the heading that `setHeaderText` returns.
     */
    override fun setName(newName: String, reason: Int): PsiElement? {
        return MdPsiImplUtil.setHeaderText(parent as MdHeaderElementImpl, newName, trailingAttributesLength, PsiEditAdjustment(containingFile)).nameIdentifier
    }
}
