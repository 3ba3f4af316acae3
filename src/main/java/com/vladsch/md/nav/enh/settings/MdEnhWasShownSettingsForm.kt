/*
 * Builds an application settings page of six check boxes, each bound through a getter and setter
 * lambda to one flag of the MdEnhWasShownSettings extension. isModified, apply and reset fetch
 * that extension from the holder's wasShownSettings by its key and pass it to the rows, which
 * compare, write or reload the flags. The license state reaches the rows whenever the base
 * refreshes license-dependent parts.
 */
package com.vladsch.md.nav.enh.settings

import com.vladsch.md.nav.settings.MdApplicationSettings
import com.vladsch.md.nav.settings.MdApplicationSettingsHolder
import com.vladsch.md.nav.settings.MdWasShownSettingsForm
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer
import com.vladsch.md.nav.settings.api.MdSettingsComponent
import javax.swing.JComponent

/**
 * Which of the enhanced notices count as already shown; clearing one shows it again.
 */
class MdEnhWasShownSettingsForm(applicationSettings: MdApplicationSettings, profileSynchronizer: RenderingProfileSynchronizer, parentForm: MdWasShownSettingsForm?)
    : ApplicationEnhSettingsContainer(applicationSettings, profileSynchronizer), MdSettingsComponent<MdApplicationSettingsHolder> {
    private val rows = EnhSettingsRows<MdEnhWasShownSettings>()
    private val myMainPanel: JComponent

    init {
        // Unlike the editor and HTML pages, every row here passes false as its second argument; a
        // new notice flag needs its own row here to be shown or cleared on this page.
        rows.checkBox("settings.was-shown.feature-updates.label", false, { it.featureUpdates }, { s, v -> s.featureUpdates = v })
        rows.checkBox("settings.was-shown.license-expiration.label", false, { it.licenseExpiration }, { s, v -> s.licenseExpiration = v })
        rows.checkBox("settings.was-shown.license-expired.label", false, { it.licenseExpired }, { s, v -> s.licenseExpired = v })
        rows.checkBox("settings.was-shown.toc-extension-available.label", false, { it.tocExtensionAvailable }, { s, v -> s.tocExtensionAvailable = v })
        rows.checkBox("settings.was-shown.math-extension-available.label", false, { it.mathExtensionAvailable }, { s, v -> s.mathExtensionAvailable = v })
        rows.checkBox("settings.was-shown.mermaid-extension-available.label", false, { it.mermaidExtensionAvailable }, { s, v -> s.mermaidExtensionAvailable = v })
        myMainPanel = rows.createPanel()
        initializeOnFormCreate()
        initialFormShow()
    }

    override fun getComponent(): JComponent = myMainPanel

    /**
     * apply and reset repeat the same key lookup, so all three calls act on the extension of the
     * settings passed in at that call.
     */
    override fun isModified(settings: MdApplicationSettingsHolder): Boolean = rows.isModified(settings.wasShownSettings.getExtension(MdEnhWasShownSettings.KEY))

    override fun apply(settings: MdApplicationSettingsHolder) = rows.apply(settings.wasShownSettings.getExtension(MdEnhWasShownSettings.KEY))

    override fun reset(settings: MdApplicationSettingsHolder) = rows.reset(settings.wasShownSettings.getExtension(MdEnhWasShownSettings.KEY))

    override fun updateLicenseDependentComponents(isInitialShow: Boolean) = rows.updateLicensed(licenseState())

    override fun dispose() {
    }
}
