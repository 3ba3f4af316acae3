/*
 * Exports the current Markdown file to HTML from the editor. update() enables the action only when
 * a project, Markdown editor, valid PSI file and license are present and HtmlExporter accepts the
 * file under its rendering profile. actionPerformed() checks its own preconditions again. Then,
 * inside one write command, it registers the file, maps images, exports the editor text, copies
 * other and image files, shows the results and refreshes the virtual file system.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.vfs.VirtualFileManager
import com.vladsch.md.nav.actions.styling.util.MdActionUtil
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.md.nav.enh.actions.styling.util.EnhDisabledConditionBuilder
import com.vladsch.md.nav.enh.settings.MdExportedFilesManager
import com.vladsch.md.nav.enh.util.HtmlExporter
import com.vladsch.md.nav.psi.element.MdFile
import com.vladsch.md.nav.settings.MdRenderingProfileManager

class ExportHtmlAction : AnAction() {
    /**
     * Returning false keeps the action unavailable while indexing runs.
     */
    override fun isDumbAware(): Boolean {
        return false
    }

    override fun update(e: AnActionEvent) {
        val project = e.project
        val editor = MdActionUtil.findMarkdownEditor(e)
        val psiFile = MdActionUtil.getPsiFile(e)
        val builder = EnhDisabledConditionBuilder(e, this)
        // The exportability test below runs only if every check in this chain passes, so the !!
        // assertions rely on notNull(project) and isValid(psiFile).
        builder.notNull(project).notNull(editor).isValid(psiFile).andLicensed()

        if (builder.isEnabled) {
            val renderingProfile = MdRenderingProfileManager.getInstance(project!!).getRenderingProfile(psiFile!!)
            val filePath = psiFile.virtualFile.path
            val virtualFile = psiFile.virtualFile
            val dataContext = HtmlExporter.dataContext(project, virtualFile)
            builder.and(HtmlExporter.isExportableFile(filePath, renderingProfile, dataContext, project.basePath), "File is not exportable")
        }

        builder.done()
        super.update(e)
    }

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project
        if (project != null) {
            val editor = MdActionUtil.findMarkdownEditor(e)
            val psiFile = MdActionUtil.getPsiFile(e)
            // This method does not rely on update's result; if the file is not an MdFile or no
            // editor is found, it does nothing.
            if (psiFile is MdFile && editor != null && psiFile.isValid) {
                WriteCommandAction.runWriteCommandAction(project) {
                    val exporter = HtmlExporter(project)

                    val exportedFiles = MdExportedFilesManager.getInstance(project).exportedFiles

                    // add the file to export
                    exporter.addExportableFile(psiFile, true)

                    exporter.computeImageFileMapping(project)
                    val documentText = editor.document.charsSequence

                    // The editor's in-memory text is exported rather than the file on disk, and
                    // exportedFiles is passed for both file-set arguments.
                    exporter.exportHtml(exportedFiles, exportedFiles, documentText, psiFile, HtmlExporter.dataContext(project, psiFile.virtualFile, editor), false, true)

                    // Other files are mapped only after exportHtml has run, and the copy steps
                    // follow that mapping.
                    exporter.computeOtherFileMapping()
                    exporter.copyAllOtherFiles(exportedFiles, true, false)
                    exporter.copyImageFiles(exportedFiles, psiFile, false)

                    exporter.showResults(true, false, MdEnhBundle.message("html-export.file-export.title"), null)
                    // Runs a synchronous refresh so the virtual file system picks up the files the
                    // export changed.
                    VirtualFileManager.getInstance().syncRefresh()
                }
            }
        }
    }
}
