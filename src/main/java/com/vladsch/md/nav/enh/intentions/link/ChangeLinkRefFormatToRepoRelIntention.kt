/*
 * Converts a link to repository-absolute form, asking for absolute local and remote formats with
 * Links.NONE and preferring the shorter result.
 */
package com.vladsch.md.nav.enh.intentions.link

import com.vladsch.md.nav.psi.element.MdLinkElement
import com.vladsch.md.nav.util.Links
import com.vladsch.md.nav.util.Local
import com.vladsch.md.nav.util.Remote
import com.vladsch.md.nav.util.Want

class ChangeLinkRefFormatToRepoRelIntention : ChangeLinkRefFormatIntention() {
    override fun getNewLinkRef(linkElement: MdLinkElement<*>): String? {
        return getAltLinkFormatText(linkElement, Want(Local.ABS, Remote.ABS, Links.NONE), true)
    }
}
