/*
 * A toggle for the per-file setting that measures text by actual character width. ToggleAction
 * reads the state through isSelected, from the code style of the current PSI file, and stores the
 * user's choice through setSelected. update disables and hides the action when there is no
 * project, no file or no license.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.project.DumbAware
import com.vladsch.md.nav.actions.styling.util.MdActionUtil
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.language.MdCodeStyleSettings

class ToggleUseActualWidthAction : ToggleAction(), DumbAware {
    override fun isSelected(e: AnActionEvent): Boolean {
        val project = e.project
        val psiFile = MdActionUtil.getPsiFile(e)

        if (project != null && psiFile != null) {
            val styleSettings = MdCodeStyleSettings.getInstance(psiFile)
            return styleSettings.USE_ACTUAL_CHAR_WIDTH
        }
        // Without a project or file, the toggle reads as off.
        return false
    }

    override fun setSelected(e: AnActionEvent, state: Boolean) {
        val project = e.project
        val psiFile = MdActionUtil.getPsiFile(e)

        // Without a license, the stored setting stays unchanged.
        if (project != null && psiFile != null && MdEnhPlugin.getState().isLicensed) {
            val styleSettings = MdCodeStyleSettings.getInstance(psiFile)
            styleSettings.USE_ACTUAL_CHAR_WIDTH = state
        }
    }

    override fun update(e: AnActionEvent) {
        val project = e.project
        val psiFile = MdActionUtil.getPsiFile(e)

        if (project != null && psiFile != null && MdEnhPlugin.getState().isLicensed) {
            e.presentation.isEnabled = true
            // super.update runs only in this enabled branch, where ToggleAction refreshes the
            // selected state through isSelected.
            super.update(e)
        } else {
            e.presentation.isEnabled = false
            e.presentation.isVisible = false
        }
    }
}
