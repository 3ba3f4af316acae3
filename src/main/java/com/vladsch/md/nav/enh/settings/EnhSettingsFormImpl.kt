/*
 * Disposable settings form base that shows or hides licensed features according to a licensing
 * flag. The flag is seeded from the synchronizer extension, where a non-null raw value means
 * known. A message bus subscription made in initializeOnFormCreate keeps it current. Subclasses
 * refresh controls in updateLicenseDependentComponents and release their own resources through
 * disposeResources.
 */
package com.vladsch.md.nav.enh.settings

import com.intellij.openapi.application.ApplicationManager
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer
import com.vladsch.md.nav.settings.api.SettingsFormBase

abstract class EnhSettingsFormImpl(myProfileSynchronizer: RenderingProfileSynchronizer) : SettingsFormBase(myProfileSynchronizer) {
    @JvmField
    protected var myLicenseState: Boolean = false
    private var myLicenseStateInitialized: Boolean = false

    init {
        if (!myLicenseStateInitialized) {
            myLicenseState = myProfileSynchronizer.getExtension(MdEnhRenderingProfileSynchronizerData::class.java).isLicensed
            myLicenseStateInitialized = myProfileSynchronizer.getExtension(MdEnhRenderingProfileSynchronizerData::class.java).isLicensedRaw != null
        }
    }

    protected abstract fun updateLicenseDependentComponents(isInitialShow: Boolean)

    /**
     * Treats an undetermined license as licensed.
     */
    fun licenseState(): Boolean = myLicenseState || !myLicenseStateInitialized
    fun licenseStateRaw(): Boolean? = if (myLicenseStateInitialized) myLicenseState else null

    override fun initializeOnFormCreate() {
        val settingsConnection = ApplicationManager.getApplication().messageBus.connect(this)
        // Each change after the first notification sets the state to known and refreshes with
        // isInitialShow false.
        settingsConnection.subscribe(ConfigurableLicensingStateChanged.LICENSING_STATE_TOPIC, ConfigurableLicensingStateChanged { isLicensed ->
            if (!myLicenseStateInitialized || myLicenseState != isLicensed) {
                myLicenseState = isLicensed
                myLicenseStateInitialized = true
                updateLicenseDependentComponents(false)
            }
        })
    }

    override fun initialFormShow() {
        updateLicenseDependentComponents(true)
    }

    /**
     * Cleanup hook for subclasses. The default does nothing.
     */
    protected open fun disposeResources() {
    }

    /**
     * Final so subclasses can clean up only by overriding disposeResources.
     */
    final override fun dispose() {
        disposeResources()
    }
}
