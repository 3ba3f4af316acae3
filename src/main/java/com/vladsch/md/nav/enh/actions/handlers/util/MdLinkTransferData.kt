package com.vladsch.md.nav.enh.actions.handlers.util

/**
 * A link address in copied text: its offset in the text and the address as written. A reference
 * definition that the text uses but does not hold has no offset (-1).
 */
class MdLinkTransferData(val offset: Int, val linkRef: String, val referenceId: String? = null)
