// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

class MdParserSettings() : MdSettingsExtensionsHolder() {
    constructor(other: MdParserSettings) : this() {
        copyFrom(other)
    }

    fun copyFrom(other: MdParserSettings) {
        copyExtensionsFrom(other)
    }

    override fun equals(other: Any?): Boolean = other is MdParserSettings && extensionsEqual(other)

    override fun hashCode(): Int = 0
}
