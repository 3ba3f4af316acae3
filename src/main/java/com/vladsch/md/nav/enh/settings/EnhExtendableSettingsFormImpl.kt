/*
 * Settings form base whose license-dependent controls follow a licensed flag. The flag and whether
 * it is known both come from the synchronizer's MdEnhRenderingProfileSynchronizerData extension.
 * After form creation, a message bus listener updates the flag and calls
 * updateLicenseDependentComponents with false. initialFormShow calls the same method with true.
 */
package com.vladsch.md.nav.enh.settings

import com.intellij.openapi.application.ApplicationManager
import com.vladsch.md.nav.settings.MdRenderingProfileHolder
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer
import com.vladsch.md.nav.settings.api.MdSettingsComponent
import com.vladsch.md.nav.settings.api.SettingsFormImpl

abstract class EnhExtendableSettingsFormImpl(myProfileSynchronizer: RenderingProfileSynchronizer) : SettingsFormImpl(myProfileSynchronizer), MdSettingsComponent<MdRenderingProfileHolder> {
    @JvmField
    protected var myLicenseState: Boolean = false
    private var myLicenseStateInitialized: Boolean = false

    init {
        if (!myLicenseStateInitialized) {
            myLicenseState = myProfileSynchronizer.getExtension(MdEnhRenderingProfileSynchronizerData::class.java).isLicensed
            // Here the state counts as known only when the extension's raw value is non-null,
            // unlike the containers that consult plugin state.
            myLicenseStateInitialized = myProfileSynchronizer.getExtension(MdEnhRenderingProfileSynchronizerData::class.java).isLicensedRaw != null
        }
    }

    protected abstract fun updateLicenseDependentComponents(isInitialShow: Boolean)

    /**
     * For example, a null raw value gives licenseState() true and licenseStateRaw() null.
     */
    fun licenseState(): Boolean = myLicenseState || !myLicenseStateInitialized
    fun licenseStateRaw(): Boolean? = if (myLicenseStateInitialized) myLicenseState else null

    override fun initializeOnFormCreate() {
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
        // This is the only caller passing true. Listener refreshes pass false.
        updateLicenseDependentComponents(true)
    }
}
