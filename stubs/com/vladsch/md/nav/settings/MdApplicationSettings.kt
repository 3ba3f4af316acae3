// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

import com.intellij.openapi.application.ApplicationManager
import com.vladsch.md.nav.settings.api.MdApplicationSettingsExtensionProvider

/**
 * The application's Markdown settings, with the extensions each of its containers holds. Its first
 * use starts the extensions' own application settings services.
 */
class MdApplicationSettings : MdApplicationSettingsHolder {
    override val documentSettings = MdDocumentSettings()
    override val debugSettings = MdDebugSettings()
    override val wasShownSettings = MdWasShownSettings()
    override val localState = LocalState()
    private var initialized = false

    /**
     * The part of the settings that stays on this machine.
     */
    class LocalState : MdSettingsExtensionsHolder()

    companion object {
        @JvmStatic
        fun getInstance(): MdApplicationSettings {
            val settings = ApplicationManager.getApplication().getService(MdApplicationSettings::class.java)
            if (!settings.initialized) {
                settings.initialized = true
                for (provider in MdApplicationSettingsExtensionProvider.EP_NAME.extensionList) {
                    provider.initializeApplicationSettingsService()
                }
            }
            return settings
        }

        val instance: MdApplicationSettings
            @JvmName("instance") get() = getInstance()
    }
}
