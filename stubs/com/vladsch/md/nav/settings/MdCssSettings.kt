// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

class MdCssSettings() : MdSettingsExtensionsHolder() {
    var isCssTextEnabled: Boolean = false
    var cssText: String = ""

    constructor(other: MdCssSettings) : this() {
        copyFrom(other)
    }

    fun copyFrom(other: MdCssSettings) {
        isCssTextEnabled = other.isCssTextEnabled
        cssText = other.cssText
        copyExtensionsFrom(other)
    }

    override fun equals(other: Any?): Boolean = other is MdCssSettings && isCssTextEnabled == other.isCssTextEnabled && cssText == other.cssText && extensionsEqual(other)

    override fun hashCode(): Int = cssText.hashCode()
}
