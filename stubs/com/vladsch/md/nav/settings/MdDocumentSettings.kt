// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

class MdDocumentSettings : MdSettingsExtensionsHolder() {
    /**
     * The punctuation that may follow a word that completion pops up for.
     */
    val toggleStylePunctuations = ".,:;!?"

    var hideDisabledButtons: Boolean = false
}
