/*
 * Starts an HTML export through the MdEnhProjectFilesExporter activity obtained from
 * MdLinkResolverManager. It is enabled only with a project and a license, and it works during
 * indexing.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAware
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.md.nav.enh.actions.styling.util.EnhDisabledConditionBuilder
import com.vladsch.md.nav.enh.vcs.MdEnhProjectFilesExporter
import com.vladsch.md.nav.vcs.MdLinkResolverManager

class ExportAllHtmlAction : AnAction(), DumbAware {
    override fun isDumbAware(): Boolean {
        return true
    }

    override fun update(e: AnActionEvent) {
        val project = e.project

        EnhDisabledConditionBuilder(e, this)
                .notNull(project)
                .andLicensed()
                .done()

        super.update(e)
    }

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return

        // If no exporter activity is found, the action does nothing.
        val activity = MdLinkResolverManager.getInstance(project).getActivity(MdEnhProjectFilesExporter::class.java) ?: return
        // Passes false as the second argument, where ExportAllHtmlForcedAction passes true.
        activity.exportAllHtml(MdEnhBundle.message("html-export.file-export.title"), false, true)
    }
}
