// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

import com.vladsch.flexmark.util.data.DataKey

/**
 * What holds a rendering profile's settings: the profile itself or a settings page's working copy.
 */
interface MdRenderingProfileHolder {
    val renderingProfile: MdRenderingProfile
    val previewSettings: MdPreviewSettings get() = renderingProfile.previewSettings
    val parserSettings: MdParserSettings get() = renderingProfile.parserSettings
    val htmlSettings: MdHtmlSettings get() = renderingProfile.htmlSettings
    val cssSettings: MdCssSettings get() = renderingProfile.cssSettings

    fun <T> getExtension(key: DataKey<T>): T
}
