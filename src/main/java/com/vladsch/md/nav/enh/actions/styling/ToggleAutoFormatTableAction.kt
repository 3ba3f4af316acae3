/*
 * Turns the per-file smart table editing code style setting on or off. update enables the action
 * only when there is a project, a PSI file, a markdown editor and a license, and only when the
 * primary caret is in a formatting region. While enabled, it shows the current setting as the
 * toggle state. actionPerformed flips the setting after checking the project, file and license
 * again itself.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Toggleable
import com.intellij.openapi.project.DumbAware
import com.vladsch.md.nav.actions.handlers.util.CaretContextInfo
import com.vladsch.md.nav.actions.styling.util.MdActionUtil
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.enh.actions.styling.util.EnhDisabledConditionBuilder
import com.vladsch.md.nav.language.MdCodeStyleSettings

class ToggleAutoFormatTableAction : AnAction(), DumbAware, Toggleable {
    override fun update(e: AnActionEvent) {
        val project = e.project
        val psiFile = MdActionUtil.getPsiFile(e)
        val editor = MdActionUtil.findMarkdownEditor(e)

        val conditionBuilder = EnhDisabledConditionBuilder(e, this)
                .notNull(project)
                .notNull(psiFile)
                .notNull(editor)
                .andLicensed()
                .and { condition ->
                    CaretContextInfo.withContextOrNull(psiFile!!, editor!!, null, false, editor.caretModel.primaryCaret.offset) { caretContext ->
                        if (caretContext != null) {
                            val allowActions = caretContext.isFormatRegion(caretContext.caretOffset)

                            condition.and(allowActions, "Caret in non-formatting region")
                        }
                    }
                }

        // The toggle state is set only while the action is enabled; the psiFile check also makes
        // the file non-null for the settings lookup.
        if (conditionBuilder.isEnabled && psiFile != null) {
            val styleSettings = MdCodeStyleSettings.getInstance(psiFile)
            Toggleable.setSelected(e.presentation, styleSettings.SMART_EDIT_TABLES)
        }
        conditionBuilder.done(true)
        super.update(e)
    }

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project
        val psiFile = MdActionUtil.getPsiFile(e)

        if (project != null && psiFile != null && MdEnhPlugin.getState().isLicensed) {
            val styleSettings = MdCodeStyleSettings.getInstance(psiFile)
            // This flips the stored value directly, so each run reverses whatever state the file's
            // settings currently hold.
            styleSettings.SMART_EDIT_TABLES = !styleSettings.SMART_EDIT_TABLES
        }
    }
}
