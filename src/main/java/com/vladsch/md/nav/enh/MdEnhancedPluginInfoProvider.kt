/*
 * Reports no legacy, EAP or release strings and no enhanced-plugin notice, and passes each loaded
 * project on to the MdEnhPlugin instance.
 */
package com.vladsch.md.nav.enh

import com.intellij.openapi.project.Project
import com.vladsch.md.nav.MdPlugin

class MdEnhancedPluginInfoProvider : MdPlugin.MdEnhancedExtensionInfoProvider {
    override fun legacyRelease(): String? {
        return null
    }

    override fun legacyEapRelease(): String? {
        return null
    }

    override fun eapRelease(): String? {
        return null
    }

    override fun showEnhancedPluginAvailable(): Boolean {
        return false
    }

    override fun projectLoaded(project: Project) {
        MdEnhPlugin.getInstance().projectLoaded(project)
    }
}
