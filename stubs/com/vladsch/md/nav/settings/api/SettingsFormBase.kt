// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings.api

import com.intellij.openapi.Disposable
import com.vladsch.md.nav.settings.MdApplicationSettings
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer

/**
 * The base of a settings form: initializeOnFormCreate once its controls exist, initialFormShow
 * before it is first shown.
 */
abstract class SettingsFormBase(@JvmField protected val myProfileSynchronizer: RenderingProfileSynchronizer) : Disposable {
    open fun initializeOnFormCreate() {
    }

    open fun initialFormShow() {
    }

    override fun dispose() {
    }
}

/**
 * A settings form over a rendering profile.
 */
abstract class SettingsFormImpl(myProfileSynchronizer: RenderingProfileSynchronizer) : SettingsFormBase(myProfileSynchronizer)

/**
 * A settings form over the application settings.
 */
abstract class ApplicationSettingsContainerBase(@JvmField protected val myApplicationSettings: MdApplicationSettings, @JvmField protected val myProfileSynchronizer: RenderingProfileSynchronizer) {
    open fun initializeOnFormCreate() {
    }

    open fun initialFormShow() {
    }
}

abstract class ApplicationSettingsContainer(myApplicationSettings: MdApplicationSettings, myProfileSynchronizer: RenderingProfileSynchronizer) : ApplicationSettingsContainerBase(myApplicationSettings, myProfileSynchronizer)
