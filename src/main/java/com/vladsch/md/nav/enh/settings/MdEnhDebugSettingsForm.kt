/*
 * Edits the enhanced debug settings held in the application settings: one text field and two check
 * boxes. None of them is licensed, so updateLicensed never changes whether they are enabled.
 * isModified, apply and reset all work on the MdEnhDebugSettings extension of the debug settings,
 * and apply also passes the suspend flag on to the plugin state.
 */
package com.vladsch.md.nav.enh.settings

import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.settings.MdApplicationSettings
import com.vladsch.md.nav.settings.MdApplicationSettingsHolder
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer
import com.vladsch.md.nav.settings.api.MdSettingsComponent
import javax.swing.JComponent

class MdEnhDebugSettingsForm(applicationSettings: MdApplicationSettings, profileSynchronizer: RenderingProfileSynchronizer)
    : ApplicationEnhSettingsContainer(applicationSettings, profileSynchronizer), MdSettingsComponent<MdApplicationSettingsHolder> {
    private val rows = EnhSettingsRows<MdEnhDebugSettings>()
    private val myMainPanel: JComponent

    init {
        rows.textField("settings.debug.debug-test-file-directory.label", false, { it.debugTestFileDirectory }, { s, v -> s.debugTestFileDirectory = v })
        rows.checkBox("settings.debug.show-suspend-license.label", false, { it.showSuspendLicense }, { s, v -> s.showSuspendLicense = v })
        rows.checkBox("settings.debug.suspend-license.label", false, { it.suspendLicense }, { s, v -> s.suspendLicense = v })
        // The panel is built after the three rows, which fixes their order from top to bottom.
        myMainPanel = rows.createPanel()
        initializeOnFormCreate()
        initialFormShow()
    }

    override fun getComponent(): JComponent = myMainPanel

    override fun isModified(settings: MdApplicationSettingsHolder): Boolean = rows.isModified(settings.debugSettings.getExtension(MdEnhDebugSettings.KEY))

    override fun apply(settings: MdApplicationSettingsHolder) {
        val debugSettings = settings.debugSettings.getExtension(MdEnhDebugSettings.KEY)
        rows.apply(debugSettings)
        // Runs after rows.apply, so it passes on the value just taken from the check box.
        MdEnhPlugin.getState().suspendLicense(debugSettings.suspendLicense)
    }

    override fun reset(settings: MdApplicationSettingsHolder) = rows.reset(settings.debugSettings.getExtension(MdEnhDebugSettings.KEY))

    override fun updateLicenseDependentComponents(isInitialShow: Boolean) = rows.updateLicensed(licenseState())

    override fun dispose() {
    }
}
