/*
 * Settings container built on ApplicationSettingsContainerBase that tracks whether licensed
 * features apply. It reads the licensed flag from the synchronizer extension and whether that flag
 * is known from MdEnhPlugin state. It then follows licensing changes published on the application
 * message bus. Subclasses implement updateLicenseDependentComponents to enable or hide dependent
 * controls, first on initial show and then on each change.
 */
package com.vladsch.md.nav.enh.settings

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.settings.MdApplicationSettings
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer
import com.vladsch.md.nav.settings.api.ApplicationSettingsContainerBase

abstract class ApplicationEnhSettingsContainer(myApplicationSettings: MdApplicationSettings, myProfileSynchronizer: RenderingProfileSynchronizer) : ApplicationSettingsContainerBase(myApplicationSettings, myProfileSynchronizer), Disposable {
    @JvmField
    protected var myLicenseState: Boolean = false
    private var myLicenseStateInitialized: Boolean = false

    init {
        if (!myLicenseStateInitialized) {
            myLicenseState = myProfileSynchronizer.getExtension(MdEnhRenderingProfileSynchronizerData::class.java).isLicensed
            myLicenseStateInitialized = MdEnhPlugin.getState().isLicense_initialized
        }
    }

    protected abstract fun updateLicenseDependentComponents(isInitialShow: Boolean)

    fun licenseState(): Boolean = myLicenseState || !myLicenseStateInitialized
    /**
     * Returns null until the state is known, so callers can tell "unknown" from an explicit false.
     */
    fun licenseStateRaw(): Boolean? = if (myLicenseStateInitialized) myLicenseState else null

    override fun initializeOnFormCreate() {
        super.initializeOnFormCreate()

        // The subscription is created only once the form exists, and it stays bound to this
        // object's disposal.
        val settingsConnection = ApplicationManager.getApplication().messageBus.connect(this)
        settingsConnection.subscribe(ConfigurableLicensingStateChanged.LICENSING_STATE_TOPIC, ConfigurableLicensingStateChanged { isLicensed ->
            if (!myLicenseStateInitialized || myLicenseState != isLicensed) {
                myLicenseState = isLicensed
                myLicenseStateInitialized = true
                updateLicenseDependentComponents(false)
            }
        })
    }

    override fun initialFormShow() {
        super.initialFormShow()
        updateLicenseDependentComponents(true)
    }
}
