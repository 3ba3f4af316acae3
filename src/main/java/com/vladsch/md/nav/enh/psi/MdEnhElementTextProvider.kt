/*
 * Generates the source text of an ATX heading line, including the opening hashes, the heading text
 * and an optional trailing marker.
 */
package com.vladsch.md.nav.enh.psi

import com.vladsch.flexmark.util.sequence.RepeatedSequence
import com.vladsch.md.nav.language.TrailingMarkerEqualizeOptions
import com.vladsch.md.nav.parser.MdFactoryContext
import com.vladsch.md.nav.psi.api.MdElementTextProvider

class MdEnhElementTextProvider : MdElementTextProvider {
    /**
     * The text is never escaped. The returned line always ends with a newline.
     */
    override fun getAtxHeaderText(factoryContext: MdFactoryContext, text: CharSequence, level: Int, hasTrailingMarker: Boolean): CharSequence {
        assert((level <= 6) && (level >= 1))
        val styleSettings = factoryContext.codeStyleSettings
        val atxMarkers = RepeatedSequence.repeatOf('#', level)
        // A trailing marker is added when the setting is ADD, or when the heading already had one
        // and the setting is not REMOVE. For example, level 2 with text "Title" under ADD gives
        // "## Title ##\n".
        return "$atxMarkers $text${if (styleSettings.ATX_HEADER_TRAILING_MARKER == TrailingMarkerEqualizeOptions.ADD.intValue || (hasTrailingMarker && styleSettings.ATX_HEADER_TRAILING_MARKER != TrailingMarkerEqualizeOptions.REMOVE.intValue)) " $atxMarkers" else ""}\n"
    }
}
