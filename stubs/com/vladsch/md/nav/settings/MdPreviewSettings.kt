// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

class MdPreviewSettings() : MdSettingsExtensionsHolder() {
    var synchronizePreviewPosition: Boolean = true

    constructor(other: MdPreviewSettings) : this() {
        copyFrom(other)
    }

    fun copyFrom(other: MdPreviewSettings) {
        synchronizePreviewPosition = other.synchronizePreviewPosition
        copyExtensionsFrom(other)
    }

    override fun equals(other: Any?): Boolean = other is MdPreviewSettings && synchronizePreviewPosition == other.synchronizePreviewPosition && extensionsEqual(other)

    override fun hashCode(): Int = 0
}
