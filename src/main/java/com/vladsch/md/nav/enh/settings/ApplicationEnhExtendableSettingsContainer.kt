/*
 * Application-level settings container whose parts of the UI depend on a licensing flag. The flag
 * is seeded at construction from the synchronizer's MdEnhRenderingProfileSynchronizerData
 * extension and the plugin state. A message bus listener registered in initializeOnFormCreate
 * keeps it current afterwards. Subclasses react in updateLicenseDependentComponents, which gets
 * true on initial show and false on later changes.
 */
package com.vladsch.md.nav.enh.settings

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.settings.MdApplicationSettings
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer
import com.vladsch.md.nav.settings.api.ApplicationSettingsContainer

abstract class ApplicationEnhExtendableSettingsContainer(myApplicationSettings: MdApplicationSettings, myProfileSynchronizer: RenderingProfileSynchronizer) : ApplicationSettingsContainer(myApplicationSettings, myProfileSynchronizer), Disposable {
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

    /**
     * An unknown state counts as licensed: with myLicenseStateInitialized false and myLicenseState
     * false, this still returns true.
     */
    fun licenseState(): Boolean = myLicenseState || !myLicenseStateInitialized
    fun licenseStateRaw(): Boolean? = if (myLicenseStateInitialized) myLicenseState else null

    override fun initializeOnFormCreate() {
        super.initializeOnFormCreate()

        // Passing this as parent ties the connection's lifetime to this Disposable.
        val settingsConnection = ApplicationManager.getApplication().messageBus.connect(this)
        // Only the first notification or a changed value updates the fields and refreshes
        // components, so a repeated value causes no redraw.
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
