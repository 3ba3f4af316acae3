/*
 * Offers a page-relative address, asking for relative local, remote and link formats and
 * preferring the shorter result.
 */
package com.vladsch.md.nav.enh.intentions.link

import com.vladsch.md.nav.psi.element.MdLinkElement
import com.vladsch.md.nav.util.Links
import com.vladsch.md.nav.util.Local
import com.vladsch.md.nav.util.PathInfo
import com.vladsch.md.nav.util.Remote
import com.vladsch.md.nav.util.Want

class ChangeLinkRefFormatToPageRelIntention : ChangeLinkRefFormatIntention() {
    override fun getNewLinkRef(linkElement: MdLinkElement<*>): String? {
        val linkAddress = getAltLinkFormatText(linkElement, Want(Local.REL, Remote.REL, Links.REL), true)
        // A non-relative result yields null, which hides the intention for this link.
        return if (PathInfo.isRelative(linkAddress)) linkAddress else null
    }
}
