package com.vladsch.md.nav.enh.settings

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.packageDependencies.DependencyValidationManager
import com.intellij.psi.PsiFile
import com.vladsch.md.nav.settings.MdRenderingProfile
import com.vladsch.md.nav.settings.MdRenderingProfileManager
import org.jdom.Element

/**
 * The base's profile manager with which rendering profile each scope of the project uses. A file
 * gets the profile of the first scope, in the order they were mapped, that holds it, else the
 * project's profile. It stands in the base's place (plugin.xml overrides the base's service), so
 * each caller that asks the base for a file's profile gets this answer; its state is kept with the
 * base's.
 */
class MdEnhRenderingProfileManager(private val project: Project) : MdRenderingProfileManager(project) {
    /**
     * Scope id to profile name.
     */
    val scopeProfiles = LinkedHashMap<String, String>()

    override fun getRenderingProfile(file: PsiFile): MdRenderingProfile = getProfileFor(file.virtualFile)

    fun getProfileFor(file: VirtualFile?): MdRenderingProfile {
        if (file != null) {
            val scopes = ScopeNames.getNamedScopes(project)
            for ((scopeId, profileName) in scopeProfiles) {
                val scope = scopes.firstOrNull { it.scopeId == scopeId } ?: continue
                val profile = getRenderingProfile(profileName) ?: continue
                if (scope.value?.contains(file, project, DependencyValidationManager.getInstance(project)) == true) return profile
            }
        }
        return defaultRenderingProfile
    }

    /**
     * The ids of the scopes that hold the file, in the project's scope order.
     */
    fun getScopesOf(file: VirtualFile): List<String> {
        return ScopeNames.getNamedScopes(project).filter { it.value?.contains(file, project, DependencyValidationManager.getInstance(project)) == true }.map { it.scopeId }
    }

    override fun getState(): Element {
        val element = super.getState()
        for ((scopeId, profileName) in scopeProfiles) {
            element.addContent(Element("scopeProfile").setAttribute("scope", scopeId).setAttribute("profile", profileName))
        }
        return element
    }

    override fun loadState(state: Element) {
        super.loadState(state)
        scopeProfiles.clear()
        for (child in state.getChildren("scopeProfile")) {
            val element = child as Element
            scopeProfiles[element.getAttributeValue("scope") ?: continue] = element.getAttributeValue("profile") ?: continue
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): MdEnhRenderingProfileManager = MdRenderingProfileManager.getInstance(project) as MdEnhRenderingProfileManager

        @JvmStatic
        fun getProfile(project: Project, file: VirtualFile?): MdRenderingProfile = getInstance(project).getProfileFor(file)

        @JvmStatic
        fun getProfile(psiFile: PsiFile): MdRenderingProfile = getProfile(psiFile.project, psiFile.virtualFile)
    }
}
