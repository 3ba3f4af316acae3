package com.vladsch.md.nav.enh.settings

import com.vladsch.md.nav.enh.actions.handlers.OnPasteType

/**
 * The choices last made for pasting links: what a paste does on each kind of element under the
 * caret, and the link format.
 */
open class LinkHistory {
    var onPasteImageTargetRefType = OnPasteType.REPLACE_LINK_REF
    var onPasteTargetRefType = OnPasteType.REPLACE_LINK_REF
    var onPasteLinkTextType = OnPasteType.INSERT_LINK
    var onPasteImageElementType = OnPasteType.REPLACE_LINK_REF
    var onPasteLinkElementType = OnPasteType.INSERT_LINK
    var onPasteWikiElementType = OnPasteType.INSERT_LINK
    var onPasteReferenceElementType = OnPasteType.REPLACE_LINK_REF
    var linkFormatType = LinkFormatType.PAGE_RELATIVE
    var preserveLinkFormat = false
    var useHeadingForLinkText = false
}
