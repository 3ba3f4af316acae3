/*
 * Passes the project's exported file list from MdExportedFilesManager to
 * HtmlExporter.deleteHtmlExportedFiles, shows the results and refreshes the virtual file system.
 * The action is enabled only with a project and a license. Being DumbAware, it stays usable during
 * indexing.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.vfs.VirtualFileManager
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.md.nav.enh.actions.styling.util.EnhDisabledConditionBuilder
import com.vladsch.md.nav.enh.settings.MdExportedFilesManager
import com.vladsch.md.nav.enh.util.HtmlExporter

class DeleteGeneratedFilesAction : AnAction(), DumbAware {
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
        val project = e.project
        if (project != null) {
            // Deletion and the result report run inside a write command.
            WriteCommandAction.runWriteCommandAction(project) {
                val exporter = HtmlExporter(project)
                exporter.deleteHtmlExportedFiles(MdExportedFilesManager.getInstance(project).exportedFiles)
                exporter.showResults(true, false, MdEnhBundle.message("html-export.file-delete.title"), HtmlExporter.DELETE_OPS)
                // A synchronous refresh makes the IDE's file view reflect the files removed on
                // disk before the command finishes.
                VirtualFileManager.getInstance().syncRefresh()
            }
        }
    }
}
