package com.vladsch.md.nav.enh.actions.handlers.util

/**
 * The change of each link address of copied text pasted into another file: the address as it is
 * and as it would be, and whether to make the change.
 */
class MdTextBlockTransferableInfo(val sourceFile: String, val linkElements: ArrayList<LinkTranslation>) {
    class LinkTranslation(val link: MdLinkTransferData, val newLinkRef: String, var adjust: Boolean = true)
}
