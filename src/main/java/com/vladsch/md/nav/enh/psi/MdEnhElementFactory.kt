/*
 * Maps AST node types to the enhanced PSI classes for ATX headings, setext headings and heading
 * text.
 */
package com.vladsch.md.nav.enh.psi

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.vladsch.md.nav.psi.api.MdPsiElementFactory
import com.vladsch.md.nav.psi.util.MdTypes

/**
 * Creates the enhanced heading elements in place of the base plug-in's.
 */
object MdEnhElementFactory : MdPsiElementFactory {
    /**
     * Every other element type returns null, and no element is created for it here.
     */
    override fun createElement(node: ASTNode): PsiElement? {
        return when (node.elementType) {
            MdTypes.ATX_HEADER -> MdEnhAtxHeaderImpl(node)
            MdTypes.SETEXT_HEADER -> MdEnhSetextHeaderImpl(node)
            MdTypes.HEADER_TEXT -> MdEnhHeaderTextImpl(node)
            else -> null
        }
    }
}
