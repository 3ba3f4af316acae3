/*
 * Opens the file profile scope dialog for the file in the current editor, and only while the
 * enhanced plugin is licensed.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAware
import com.vladsch.md.nav.actions.styling.util.MdActionUtil
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.enh.actions.styling.util.EnhDisabledConditionBuilder

class ShowFileProfileScopeDialogAction : AnAction(), DumbAware {
    override fun isDumbAware() = true

    override fun update(e: AnActionEvent) {
        MdActionUtil.withConditionBuilder(e, EnhDisabledConditionBuilder(e, this))
            .andLicensed()
            .done()
    }

    override fun actionPerformed(e: AnActionEvent) {
        // Nothing happens unless a project, editor and PSI file are all available, and the license
        // is checked again here at run time.
        MdActionUtil.getProjectEditorPsiFile(e)?.let { (_, editor, psiFile) ->
            if (MdEnhPlugin.state.isLicensed) ShowFileProfileScopeDialog.showDialog(editor.component, psiFile)
        }
    }
}
