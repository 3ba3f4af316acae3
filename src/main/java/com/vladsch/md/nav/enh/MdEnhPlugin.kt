/*
 * Holds the enhanced plug-in's licence state as an application component and keeps it in step with
 * the licence settings. On creation it subscribes to licence setting changes, validates the stored
 * licence code with the licence server and applies the debug suspend flag. Each change to the
 * state is published on two message bus topics. projectLoaded attaches the project file exporter
 * and creates the project's remote content cache.
 */
package com.vladsch.md.nav.enh

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic
import com.vladsch.md.nav.enh.settings.ConfigurableLicensingStateChanged
import com.vladsch.md.nav.enh.settings.LicenseChangedListener
import com.vladsch.md.nav.enh.settings.LicensingStateChanged
import com.vladsch.md.nav.enh.settings.MdEnhDebugSettings
import com.vladsch.md.nav.enh.settings.MdEnhLicenseSettings
import com.vladsch.md.nav.enh.vcs.MdEnhProjectFilesExporter
import com.vladsch.md.nav.enh.util.MdProjectRemoteContentCache
import com.vladsch.md.nav.settings.MdApplicationSettings
import com.vladsch.md.nav.vcs.MdLinkResolverManager
import license.server.LicenseServer

/**
 * The application component of the enhanced plug-in: holds the licence state and starts the
 * per-project parts when the base plug-in reports a loaded project.
 */
class MdEnhPlugin {
    private val licenseState = LicenseState()

    init {
        // The connection has no parent disposable, so this listener lasts as long as the
        // application and revalidates on every licence settings change.
        ApplicationManager.getApplication().messageBus.connect().subscribe(LicenseChangedListener.TOPIC, object : LicenseChangedListener {
            override fun onSettingsChange(settings: MdEnhLicenseSettings) {
                licenseState.validate(settings)
            }
        })
        val applicationSettings = MdApplicationSettings.getInstance()
        // Validation comes before the suspend flag, and both publish, so listeners see two updates
        // while the component is built.
        licenseState.validate(applicationSettings.localState.getExtension(MdEnhLicenseSettings.KEY))
        licenseState.suspendLicense(applicationSettings.debugSettings.getExtension(MdEnhDebugSettings.KEY).suspendLicense)
    }

    fun projectLoaded(project: Project) {
        MdLinkResolverManager.getInstance(project).addActivity(MdEnhProjectFilesExporter(project))
        // Called only to create the project's cache instance; the returned value is dropped.
        MdProjectRemoteContentCache.getInstance(project)
    }

    /**
     * The licence as the server last answered it, masked while the licence is suspended.
     */
    class LicenseState {
        private var licensed = false
        private var features = 0
        private var suspended = false

        var isLicense_initialized: Boolean = false
            private set

        val isLicensed: Boolean
            get() = licensed && !suspended

        val isLicensedWithoutSuspending: Boolean
            get() = licensed

        fun isFeatureLicensed(levelFeatures: Int): Boolean {
            // Every bit of levelFeatures must be set: with features 0b0110, level 0b0010 passes
            // and 0b0011 fails.
            return isLicensed && (features and levelFeatures) == levelFeatures
        }

        fun suspendLicense(suspend: Boolean) {
            suspended = suspend
            publish()
        }

        fun validate(settings: MdEnhLicenseSettings) {
            val response = LicenseServer.validate(settings.licenseCode)
            licensed = response.valid
            // An invalid answer clears the features, so bits from an earlier valid licence do not
            // survive.
            features = if (response.valid) response.features else 0
            // Set by the first validate whatever its result, which tells a state not yet checked
            // apart from an unlicensed one.
            isLicense_initialized = true
            publish()
        }

        private fun publish() {
            val messageBus = ApplicationManager.getApplication().messageBus
            messageBus.syncPublisher(LICENSING_STATE_TOPIC).updateLicensingState()
            // The second topic receives the masked isLicensed value, false while suspended.
            messageBus.syncPublisher(ConfigurableLicensingStateChanged.LICENSING_STATE_TOPIC).updateLicensingState(isLicensed)
        }
    }

    companion object {
        @JvmField
        val LICENSING_STATE_TOPIC: Topic<LicensingStateChanged> = Topic.create("MarkdownNavigator.LicensingStateChanged", LicensingStateChanged::class.java, Topic.BroadcastDirection.NONE)

        @JvmStatic
        fun getInstance(): MdEnhPlugin {
            // The !! makes a missing component throw here rather than hand null to callers.
            return ApplicationManager.getApplication().getComponent(MdEnhPlugin::class.java)!!
        }

        @JvmStatic
        fun getState(): LicenseState {
            return getInstance().licenseState
        }

        @JvmStatic
        val state: LicenseState
            /**
             * The getter is renamed so this property does not clash on the JVM with the getState
             * function above.
             */
            @JvmName("getState_2")
            get() = getInstance().licenseState
    }
}
