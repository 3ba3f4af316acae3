package com.vladsch.md.nav.enh.settings

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.packageDependencies.DependencyValidationManager
import com.intellij.psi.PsiFile
import com.vladsch.md.nav.settings.MdRenderingProfile
import com.vladsch.md.nav.settings.MdRenderingProfileManager
import org.jdom.Element

/**
 * Which rendering profile each scope of the project uses. A file gets the profile of the first
 * scope, in the order they were mapped, that holds it, else the project's profile.
 */
@State(name = "MarkdownNavigatorEnhRenderingProfiles", storages = [Storage(MdEnhProjectSettingsManager.MARKDOWN_NAVIGATOR_ENH_PROJECT_XML)])
class MdEnhRenderingProfileManager(private val project: Project) : PersistentStateComponent<Element> {
    /**
     * Scope id to profile name.
     */
    val scopeProfiles = LinkedHashMap<String, String>()

    fun getProfileFor(file: VirtualFile?): MdRenderingProfile {
        val profileManager = MdRenderingProfileManager.getInstance(project)
        if (file != null) {
            val scopes = ScopeNames.getNamedScopes(project)
            for ((scopeId, profileName) in scopeProfiles) {
                val scope = scopes.firstOrNull { it.scopeId == scopeId } ?: continue
                val profile = profileManager.getRenderingProfile(profileName) ?: continue
                if (scope.value?.contains(file, project, DependencyValidationManager.getInstance(project)) == true) return profile
            }
        }
        return profileManager.defaultRenderingProfile
    }

    /**
     * The ids of the scopes that hold the file, in the project's scope order.
     */
    fun getScopesOf(file: VirtualFile): List<String> {
        return ScopeNames.getNamedScopes(project).filter { it.value?.contains(file, project, DependencyValidationManager.getInstance(project)) == true }.map { it.scopeId }
    }

    override fun getState(): Element {
        val element = Element("state")
        for ((scopeId, profileName) in scopeProfiles) {
            element.addContent(Element("scopeProfile").setAttribute("scope", scopeId).setAttribute("profile", profileName))
        }
        return element
    }

    override fun loadState(state: Element) {
        scopeProfiles.clear()
        for (child in state.getChildren("scopeProfile")) {
            val element = child as Element
            scopeProfiles[element.getAttributeValue("scope") ?: continue] = element.getAttributeValue("profile") ?: continue
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): MdEnhRenderingProfileManager = project.getService(MdEnhRenderingProfileManager::class.java)

        @JvmStatic
        fun getProfile(project: Project, file: VirtualFile?): MdRenderingProfile = getInstance(project).getProfileFor(file)

        @JvmStatic
        fun getProfile(psiFile: PsiFile): MdRenderingProfile = getProfile(psiFile.project, psiFile.virtualFile)
    }
}
