/*
 * Exports a project's Markdown files to HTML in two phases. First a walk of the file-type index
 * collects each Markdown file in project scope that passes HtmlExporter.isExportableFile. Then a
 * single write command action runs the export. Inside it, image mappings are computed before any
 * page is exported, each collected file is exported from its Document text, other files are mapped
 * after the pages and then copied along with the images, and results are shown before the virtual
 * file system is refreshed. The same !forced flag goes to exportHtml and to both copy steps.
 */
package com.vladsch.md.nav.enh.vcs

import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiManager
import com.intellij.psi.search.FileTypeIndex
import com.intellij.psi.search.GlobalSearchScope
import com.vladsch.md.nav.MdFileType
import com.vladsch.md.nav.enh.settings.MdExportedFilesManager
import com.vladsch.md.nav.enh.util.HtmlExporter
import com.vladsch.md.nav.settings.MdRenderingProfileManager

/**
 * The project's activity that exports all its exportable Markdown files to HTML.
 */
class MdEnhProjectFilesExporter(val project: Project) {
    /**
     * Exports the files whose pages are missing or older than their source, or every file when
     * forced, and shows the results when showResults.
     */
    fun exportAllHtml(title: String, forced: Boolean, showResults: Boolean) {
        val exporter = HtmlExporter(project)
        val psiManager = PsiManager.getInstance(project)
        FileTypeIndex.processFiles(MdFileType.INSTANCE, { virtualFile ->
            val psiFile = psiManager.findFile(virtualFile)
            // Files the PSI manager can't find are skipped; the check uses the file's rendering
            // profile, a data context built for that file and the project base path.
            if (psiFile != null && HtmlExporter.isExportableFile(virtualFile.path, MdRenderingProfileManager.getProfile(psiFile), HtmlExporter.dataContext(project, virtualFile), project.basePath)) {
                exporter.addExportableFile(psiFile, true)
            }
            // Returning true keeps the index walk going over every remaining file.
            true
        }, GlobalSearchScope.projectScope(project))

        WriteCommandAction.runWriteCommandAction(project) {
            val exportedFiles = MdExportedFilesManager.getInstance(project).exportedFiles
            // This is a copy of the recorded map taken before any export; exportHtml receives both
            // the live map and this snapshot.
            val recordedFiles = HashMap(exportedFiles)
            exporter.computeImageFileMapping(project)
            // A file with no obtainable Document is skipped by the continue below rather than
            // exported.
            for (psiFile in exporter.files) {
                // open documents are exported with their unsaved changes
                val documentText = FileDocumentManager.getInstance().getDocument(psiFile.virtualFile)?.charsSequence ?: continue
                exporter.exportHtml(exportedFiles, recordedFiles, documentText, psiFile, HtmlExporter.dataContext(project, psiFile.virtualFile), !forced, true)
            }
            exporter.computeOtherFileMapping()
            exporter.copyAllOtherFiles(exportedFiles, true, !forced)
            exporter.copyImageFiles(exportedFiles, null, !forced)
            exporter.showResults(showResults, false, title, null)
            VirtualFileManager.getInstance().syncRefresh()
        }
    }
}
