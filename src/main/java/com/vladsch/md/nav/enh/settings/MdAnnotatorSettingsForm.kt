/*
 * Binds one licensed check box to the annotator flag of a rendering profile. isModified, apply and
 * reset each fetch the MdAnnotatorSettings extension from the profile by KEY and hand it to the
 * rows. License changes grey the box out through updateLicensed.
 */
package com.vladsch.md.nav.enh.settings

import com.vladsch.md.nav.settings.MdRenderingProfileHolder
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer
import com.vladsch.md.nav.settings.api.MdSettingsComponent
import javax.swing.JComponent

class MdAnnotatorSettingsForm(profileSynchronizer: RenderingProfileSynchronizer) : EnhSettingsFormImpl(profileSynchronizer), MdSettingsComponent<MdRenderingProfileHolder> {
    private val rows = EnhSettingsRows<MdAnnotatorSettings>()
    private val myMainPanel: JComponent

    init {
        rows.checkBox("settings.annotator.unresolved-link-reference.label", true, { it.unresolvedLinkReference }, { s, v -> s.unresolvedLinkReference = v })
        // The panel is built after the only row is added, since a row added later would not appear
        // in it.
        myMainPanel = rows.createPanel()
        initializeOnFormCreate()
        initialFormShow()
    }

    override fun getComponent(): JComponent = myMainPanel

    override fun isModified(settings: MdRenderingProfileHolder): Boolean = rows.isModified(settings.getExtension(MdAnnotatorSettings.KEY))

    override fun apply(settings: MdRenderingProfileHolder) = rows.apply(settings.getExtension(MdAnnotatorSettings.KEY))

    override fun reset(settings: MdRenderingProfileHolder) = rows.reset(settings.getExtension(MdAnnotatorSettings.KEY))

    override fun updateLicenseDependentComponents(isInitialShow: Boolean) = rows.updateLicensed(licenseState())
}
