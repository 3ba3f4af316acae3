// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

import com.intellij.util.messages.Topic

interface ProfileManagerChangeListener {
    fun onSettingsChange(manager: RenderingProfileManager)

    fun onSettingsLoaded(manager: RenderingProfileManager)

    companion object {
        @JvmField
        val TOPIC: Topic<ProfileManagerChangeListener> = Topic.create("MarkdownNavigator.ProfileManagerChanged", ProfileManagerChangeListener::class.java, Topic.BroadcastDirection.NONE)
    }
}
