// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.vladsch.md.nav.settings.api.MdSettingsComponent
import com.vladsch.md.nav.settings.api.MdSettingsFormExtensionProvider
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * A base settings page: it shows, each under its title, the sections that the form extension
 * providers add beneath it, and hands them the settings they edit.
 */
abstract class MdSettingsPageForm<S : Any, H : Any>(protected val settings: S, protected val profileSynchronizer: RenderingProfileSynchronizer) : Disposable {
    /**
     * What the sections read from and write to.
     */
    protected abstract val holder: H

    @Suppress("UNCHECKED_CAST")
    val extensionComponents: List<MdSettingsComponent<H>> by lazy {
        MdSettingsFormExtensionProvider.EP_NAME.extensionList.filter { it.isAvailable(this) }.map {
            val component = (it as MdSettingsFormExtensionProvider<S, H>).createComponent(settings, profileSynchronizer, this)
            Disposer.register(this, component)
            component
        }
    }

    /**
     * The panel holds only the extension providers' sections, while the base plug-in's own pages
     * also carry controls of their own.
     */
    val component: JComponent by lazy {
        val panel = JPanel()
        panel.layout = BoxLayout(panel, BoxLayout.Y_AXIS)
        val providers = MdSettingsFormExtensionProvider.EP_NAME.extensionList.filter { it.isAvailable(this) }
        for ((index, component) in extensionComponents.withIndex()) {
            val section = component.component
            section.border = BorderFactory.createTitledBorder(providers[index].extensionName)
            panel.add(section)
        }
        panel
    }

    open fun isModified(): Boolean = extensionComponents.any { it.isModified(holder) }

    open fun apply() {
        for (component in extensionComponents) component.apply(holder)
    }

    open fun reset() {
        for (component in extensionComponents) component.reset(holder)
    }

    override fun dispose() {
    }
}

abstract class MdApplicationSettingsPageForm(settings: MdApplicationSettings, profileSynchronizer: RenderingProfileSynchronizer)
    : MdSettingsPageForm<MdApplicationSettings, MdApplicationSettingsHolder>(settings, profileSynchronizer) {
    override val holder: MdApplicationSettingsHolder
        get() = settings
}

class MdEditorSettingsForm(settings: MdApplicationSettings, profileSynchronizer: RenderingProfileSynchronizer) : MdApplicationSettingsPageForm(settings, profileSynchronizer)

class MdDebugSettingsForm(settings: MdApplicationSettings, profileSynchronizer: RenderingProfileSynchronizer) : MdApplicationSettingsPageForm(settings, profileSynchronizer)

class MdWasShownSettingsForm(settings: MdApplicationSettings, profileSynchronizer: RenderingProfileSynchronizer) : MdApplicationSettingsPageForm(settings, profileSynchronizer)

/**
 * The HTML page edits the synchronizer's working profile; apply() also puts it into the project's.
 */
class MdHtmlSettingsForm(profileSynchronizer: RenderingProfileSynchronizer)
    : MdSettingsPageForm<RenderingProfileSynchronizer, MdRenderingProfileHolder>(profileSynchronizer, profileSynchronizer) {
    override val holder: MdRenderingProfileHolder
        get() = profileSynchronizer

    override fun isModified(): Boolean = extensionComponents.any { it.isModified(profileSynchronizer.renderingProfileHolder) }

    override fun apply() {
        super.apply()
        profileSynchronizer.apply()
    }

    override fun reset() {
        profileSynchronizer.reset()
        super.reset()
    }
}
