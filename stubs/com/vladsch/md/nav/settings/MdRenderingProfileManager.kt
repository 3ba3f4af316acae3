// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import org.jdom.Element

/**
 * A project's named rendering profiles, kept with the extensions of each; a file is rendered with
 * the project's own profile. A change is announced on the project's ProfileManagerChangeListener
 * topic.
 */
@State(name = "MarkdownNavigatorRenderingProfiles", storages = [Storage("markdown-navigator.xml")])
open class MdRenderingProfileManager(private val project: Project) : RenderingProfileManager, PersistentStateComponent<Element> {
    private val profiles = ArrayList<MdRenderingProfile>()

    override val renderingProfiles: List<MdRenderingProfile>
        get() = profiles

    val defaultRenderingProfile: MdRenderingProfile
        get() = MdProjectSettings.getInstance(project).renderingProfile

    override fun getRenderingProfile(profileName: String): MdRenderingProfile? = profiles.firstOrNull { it.profileName == profileName }

    /**
     * Every file gets the project's own profile here, and no named profile is ever picked for a
     * file, unlike the base plug-in's profile manager.
     */
    open fun getRenderingProfile(file: PsiFile): MdRenderingProfile = defaultRenderingProfile

    /**
     * Replaces the named profiles with copies of the given ones.
     */
    fun replaceProfiles(newProfiles: List<MdRenderingProfile>) {
        profiles.clear()
        newProfiles.mapTo(profiles) { MdRenderingProfile(it) }
        project.messageBus.syncPublisher(ProfileManagerChangeListener.TOPIC).onSettingsChange(this)
    }

    private fun containers(profile: MdRenderingProfile): List<MdSettingsExtensionsHolder> {
        return listOf(profile, profile.previewSettings, profile.parserSettings, profile.htmlSettings, profile.cssSettings)
    }

    /**
     * Each profile is saved as its name plus its containers' extension state; its own settings,
     * such as rightMargin and the parser flags, are not written here, unlike the base plug-in.
     */
    override fun getState(): Element {
        val element = Element("state")
        for (profile in profiles) {
            val profileElement = Element("profile").setAttribute("name", profile.profileName)
            containers(profile).forEach { it.saveExtensions(profileElement) { true } }
            element.addContent(profileElement)
        }
        return element
    }

    override fun loadState(state: Element) {
        profiles.clear()
        for (child in state.getChildren("profile")) {
            val element = child as Element
            val profile = MdRenderingProfile(element.getAttributeValue("name") ?: continue)
            containers(profile).forEach { it.loadExtensions(element) { true } }
            profiles.add(profile)
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): MdRenderingProfileManager = project.getService(MdRenderingProfileManager::class.java)

        @JvmStatic
        fun getProfile(file: PsiFile): MdRenderingProfile = getInstance(file.project).getRenderingProfile(file)
    }
}
