// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

class MdHtmlSettings() : MdSettingsExtensionsHolder() {
    constructor(other: MdHtmlSettings) : this() {
        copyFrom(other)
    }

    fun copyFrom(other: MdHtmlSettings) {
        copyExtensionsFrom(other)
    }

    override fun equals(other: Any?): Boolean = other is MdHtmlSettings && extensionsEqual(other)

    override fun hashCode(): Int = 0
}
