// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

import com.intellij.openapi.project.Project
import com.vladsch.flexmark.util.data.DataKey

/**
 * The working copy of a project's rendering profile that the settings pages of one dialog edit:
 * apply() puts it into the project's profile, reset() takes it back from there. It also keeps one
 * instance of each data class that the pages share, made on first request.
 */
class RenderingProfileSynchronizer(val project: Project) : MdRenderingProfileHolder {
    private val dataExtensions = HashMap<Class<*>, Any>()

    val renderingProfileHolder: MdRenderingProfileHolder
        get() = MdProjectSettings.getInstance(project).renderingProfile

    override val renderingProfile: MdRenderingProfile = MdRenderingProfile(renderingProfileHolder.renderingProfile)

    override fun <T> getExtension(key: DataKey<T>): T = renderingProfile.getExtension(key)

    fun <T : Any> getExtension(dataClass: Class<T>): T {
        return dataClass.cast(dataExtensions.getOrPut(dataClass) {
            val constructor = dataClass.declaredConstructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(RenderingProfileSynchronizer::class.java)) }
            if (constructor != null) constructor.newInstance(this) else dataClass.getDeclaredConstructor().newInstance()
        })
    }

    fun apply() {
        renderingProfileHolder.renderingProfile.copyFrom(renderingProfile)
        project.messageBus.syncPublisher(ProfileManagerChangeListener.TOPIC).onSettingsChange(MdRenderingProfileManager.getInstance(project))
    }

    fun reset() {
        renderingProfile.copyFrom(renderingProfileHolder.renderingProfile)
    }
}
