/*
 * Builds the rendering profile's enhanced HTML options page, with one row for each field of
 * MdEnhHtmlSettings: a math conversion choice and three embed flags. The rows read and write that
 * extension. isModified, apply and reset fetch it from the profile's HTML settings by its key, and
 * the rows are refreshed with the license state when the base asks.
 */
package com.vladsch.md.nav.enh.settings

import com.vladsch.md.nav.settings.MathConversionType
import com.vladsch.md.nav.settings.MdRenderingProfileHolder
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer
import javax.swing.JComponent

class MdEnhHtmlSettingsForm(profileSynchronizer: RenderingProfileSynchronizer) : EnhExtendableSettingsFormImpl(profileSynchronizer) {
    private val rows = EnhSettingsRows<MdEnhHtmlSettings>()
    private val myMainPanel: JComponent

    init {
        rows.comboBox("settings.html.math-conversion-type.label", true, MathConversionType.ADAPTER, { it.mathConversionType }, { s, v -> s.mathConversionType = v })
        rows.checkBox("settings.html.embed-url-content.label", true, { it.embedUrlContent }, { s, v -> s.embedUrlContent = v })
        rows.checkBox("settings.html.embed-images.label", true, { it.embedImages }, { s, v -> s.embedImages = v })
        rows.checkBox("settings.html.embed-http-images.label", true, { it.embedHttpImages }, { s, v -> s.embedHttpImages = v })
        myMainPanel = rows.createPanel()
        initializeOnFormCreate()
        initialFormShow()
    }

    override fun getComponent(): JComponent = myMainPanel

    /**
     * All three calls look the extension up through htmlSettings rather than on the profile
     * itself, unlike the export page, which reads its extension straight from the profile holder.
     */
    override fun isModified(settings: MdRenderingProfileHolder): Boolean = rows.isModified(settings.htmlSettings.getExtension(MdEnhHtmlSettings.KEY))

    override fun apply(settings: MdRenderingProfileHolder) = rows.apply(settings.htmlSettings.getExtension(MdEnhHtmlSettings.KEY))

    override fun reset(settings: MdRenderingProfileHolder) = rows.reset(settings.htmlSettings.getExtension(MdEnhHtmlSettings.KEY))

    override fun updateLicenseDependentComponents(isInitialShow: Boolean) = rows.updateLicensed(licenseState())
}
