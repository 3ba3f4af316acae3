// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

class MdPreviewSettings() : MdSettingsExtensionsHolder() {
    constructor(other: MdPreviewSettings) : this() {
        copyFrom(other)
    }

    fun copyFrom(other: MdPreviewSettings) {
        copyExtensionsFrom(other)
    }

    override fun equals(other: Any?): Boolean = other is MdPreviewSettings && extensionsEqual(other)

    override fun hashCode(): Int = 0
}
