/*
 * Opens the rendering profile settings for the profile that applies to the current editor's file.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAware
import com.vladsch.md.nav.actions.styling.util.DisabledConditionBuilder
import com.vladsch.md.nav.actions.styling.util.MdActionUtil
import com.vladsch.md.nav.enh.actions.styling.util.MdEnhActionUtil
import com.vladsch.md.nav.enh.settings.MdEnhRenderingProfileManager

class ShowFileProfileSettingsAction : AnAction(), DumbAware {
    override fun isDumbAware() = true

    override fun update(e: AnActionEvent) {
        // Only the default conditions of DisabledConditionBuilder apply; unlike the scope dialog
        // action, no license condition is added.
        MdActionUtil.withConditionBuilder(e, DisabledConditionBuilder(e, this))
            .done()
    }

    override fun actionPerformed(e: AnActionEvent) {
        MdActionUtil.getProjectEditorPsiFile(e)?.let { (project, _, psiFile) ->
            val profile = MdEnhRenderingProfileManager.getProfile(psiFile)
            MdEnhActionUtil.showProfileSettings(project, profile.profileName)
        }
    }
}
