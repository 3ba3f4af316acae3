// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

/**
 * A named set of preview, parser, HTML and CSS settings with their extensions. The project's own
 * profile has no name.
 */
class MdRenderingProfile() : MdSettingsExtensionsHolder(), MdRenderingProfileHolder {
    var profileName: String = ""
    var isProjectProfile: Boolean = false
    var rightMargin: Int = 120
    override var previewSettings = MdPreviewSettings()
    override var parserSettings = MdParserSettings()
    override var htmlSettings = MdHtmlSettings()
    override var cssSettings = MdCssSettings()

    val haveCssSettings: Boolean
        get() = cssSettings != MdCssSettings()

    override val renderingProfile: MdRenderingProfile
        get() = this

    constructor(other: MdRenderingProfile) : this() {
        profileName = other.profileName
        isProjectProfile = other.isProjectProfile
        copyFrom(other)
    }

    constructor(profileName: String) : this() {
        this.profileName = profileName
    }

    /**
     * Copies every setting and extension but keeps this profile's name and project role.
     */
    fun copyFrom(other: MdRenderingProfile) {
        rightMargin = other.rightMargin
        previewSettings = MdPreviewSettings(other.previewSettings)
        parserSettings = MdParserSettings(other.parserSettings)
        htmlSettings = MdHtmlSettings(other.htmlSettings)
        cssSettings = MdCssSettings(other.cssSettings)
        copyExtensionsFrom(other)
    }

    fun getResolvedProfile(defaultProfile: MdRenderingProfile): MdRenderingProfile = this

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MdRenderingProfile) return false
        return rightMargin == other.rightMargin && previewSettings == other.previewSettings && parserSettings == other.parserSettings
                && htmlSettings == other.htmlSettings && cssSettings == other.cssSettings && extensionsEqual(other)
    }

    override fun hashCode(): Int = rightMargin

    // the base plug-in's Java callers and its Kotlin ones both use the accessor form
    @JvmName("getParserSettingsCopy")
    fun getParserSettings(): MdParserSettings = parserSettings

    @JvmName("setParserSettingsCopy")
    fun setParserSettings(settings: MdParserSettings) {
        parserSettings = MdParserSettings(settings)
    }
}
