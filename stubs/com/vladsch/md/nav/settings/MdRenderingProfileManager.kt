// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

/**
 * A project's named rendering profiles; a file is rendered with the project's own profile. A
 * change is announced on the project's ProfileManagerChangeListener topic.
 */
class MdRenderingProfileManager(private val project: Project) : RenderingProfileManager {
    private val profiles = ArrayList<MdRenderingProfile>()

    override val renderingProfiles: List<MdRenderingProfile>
        get() = profiles

    val defaultRenderingProfile: MdRenderingProfile
        get() = MdProjectSettings.getInstance(project).renderingProfile

    override fun getRenderingProfile(profileName: String): MdRenderingProfile? = profiles.firstOrNull { it.profileName == profileName }

    fun getRenderingProfile(file: PsiFile): MdRenderingProfile = defaultRenderingProfile

    /**
     * Replaces the named profiles with copies of the given ones.
     */
    fun replaceProfiles(newProfiles: List<MdRenderingProfile>) {
        profiles.clear()
        newProfiles.mapTo(profiles) { MdRenderingProfile(it) }
        project.messageBus.syncPublisher(ProfileManagerChangeListener.TOPIC).onSettingsChange(this)
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): MdRenderingProfileManager = project.getService(MdRenderingProfileManager::class.java)

        @JvmStatic
        fun getProfile(file: PsiFile): MdRenderingProfile = getInstance(file.project).getRenderingProfile(file)
    }
}
