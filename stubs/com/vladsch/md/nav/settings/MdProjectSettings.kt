// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

import com.intellij.openapi.project.Project

/**
 * A project's Markdown settings: its own rendering profile.
 */
class MdProjectSettings {
    val renderingProfile = MdRenderingProfile().apply { isProjectProfile = true }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): MdProjectSettings = project.getService(MdProjectSettings::class.java)
    }
}
