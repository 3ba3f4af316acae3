/*
 * Offers a shorter address as a high-priority action, taking the want flags from the link's
 * current ref through GitHubLinkResolver.wantFlags.
 */
package com.vladsch.md.nav.enh.intentions.link

import com.intellij.codeInsight.intention.HighPriorityAction
import com.vladsch.md.nav.psi.element.MdLinkElement
import com.vladsch.md.nav.vcs.GitHubLinkResolver

class ChangeLinkRefFormatToShorterIntention : ChangeLinkRefFormatIntention(), HighPriorityAction {
    override fun getNewLinkRef(linkElement: MdLinkElement<*>): String? {
        return getAltLinkFormatText(linkElement, GitHubLinkResolver.wantFlags(linkElement.linkRef), true)
    }
}
