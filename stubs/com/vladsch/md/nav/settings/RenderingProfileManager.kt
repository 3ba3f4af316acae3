// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

/**
 * Keeps the named rendering profiles.
 */
interface RenderingProfileManager {
    val renderingProfiles: List<MdRenderingProfile>

    fun getRenderingProfile(profileName: String): MdRenderingProfile?
}
