/*
 * Converts the absolute, non-local address of an image link or reference to raw format, listed as
 * a high-priority action.
 */
package com.vladsch.md.nav.enh.intentions.link

import com.intellij.codeInsight.intention.HighPriorityAction
import com.vladsch.md.nav.psi.element.MdImageLink
import com.vladsch.md.nav.psi.element.MdLinkElement
import com.vladsch.md.nav.psi.element.MdReference
import com.vladsch.md.nav.util.Links
import com.vladsch.md.nav.util.Local
import com.vladsch.md.nav.util.Remote
import com.vladsch.md.nav.util.Want

class ChangeLinkRefFormatToRawIntention : ChangeLinkRefFormatIntention(), HighPriorityAction {
    override fun getNewLinkRef(linkElement: MdLinkElement<*>): String? {
        // Unlike the other format intentions, this one passes false for wantShorter.
        return getAltLinkFormatText(linkElement, Want(Local.RAW, Remote.RAW, Links.NONE), false)
    }

    override fun getWantElement(linkElement: MdLinkElement<*>): Boolean {
        val linkRef = linkElement.linkRef
        // The && chain short-circuits, so getNewLinkRef runs the resolver only after the kind,
        // absolute and non-local checks pass.
        return (linkElement is MdImageLink || linkElement is MdReference) && linkRef.isAbsolute && !linkRef.isLocal && getNewLinkRef(linkElement) != null
    }
}
