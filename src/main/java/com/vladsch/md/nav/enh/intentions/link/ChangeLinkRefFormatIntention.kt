/*
 * Serves as the base for intentions that rewrite a link's address into another format. Each
 * subclass supplies getNewLinkRef, which returns the new text, or null when no change applies. The
 * predicate uses getWantElement to decide where the intention is offered, and it always skips wiki
 * links, auto links and multi-line image URLs. processIntention computes the text again and sets
 * it on the link's ref element.
 */
package com.vladsch.md.nav.enh.intentions.link

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext
import com.vladsch.md.nav.enh.intentions.EnhIntention
import com.vladsch.md.nav.psi.element.MdAutoLink
import com.vladsch.md.nav.psi.element.MdImageLink
import com.vladsch.md.nav.psi.element.MdLinkElement
import com.vladsch.md.nav.psi.element.MdWikiLink
import com.vladsch.md.nav.util.PsiElementPredicate
import com.vladsch.md.nav.vcs.GitHubLinkResolver

abstract class ChangeLinkRefFormatIntention : EnhIntention() {
    override fun processIntention(element: PsiElement, project: Project, editor: Editor, editContext: PsiEditContext) {
        if (element !is MdLinkElement<*>) return
        val linkRef = element.linkRefElement ?: return
        // The text is recomputed at invocation because the predicate keeps no result; null ends
        // without an edit.
        val newText = getNewLinkRef(linkElement = element) ?: return
        // rename flags for the link text update
        linkRef.setName(newText, 26)
    }

    abstract fun getNewLinkRef(linkElement: MdLinkElement<*>): String?

    open fun getWantElement(linkElement: MdLinkElement<*>) :Boolean {
        // By default the intention is wanted whenever a new address exists; subclasses may add
        // stricter checks.
        return getNewLinkRef(linkElement) != null
    }

    override fun getElementPredicate(): PsiElementPredicate {
        return PsiElementPredicate {
            // A when takes the first matching branch, so the specific link kinds come before the
            // general MdLinkElement case.
            when (it) {
                is MdWikiLink -> false
                is MdImageLink -> !it.isMultiLineURL && getWantElement(it)
                is MdAutoLink -> false
                is MdLinkElement<*> -> getWantElement(it)
                else -> false
            }
        }
    }

    companion object {
        @JvmStatic
        fun getAltLinkFormatText(linkElement: MdLinkElement<*>, options: Int, wantShorter: Boolean): String? {
            val linker = GitHubLinkResolver(linkElement)
            // The resolver is built from the link and is also passed in as the linker argument.
            return linker.getAltLinkFormatText(linkElement, options, wantShorter, true, linker)
        }
    }
}
