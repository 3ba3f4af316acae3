package com.vladsch.md.nav.enh.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.vladsch.md.nav.enh.settings.MdHtmlExportSettings
import com.vladsch.md.nav.settings.MdRenderingProfileManager
import java.io.File

object HtmlExporter {
    /**
     * Where the HTML of a Markdown file is exported: its path under the project put under the
     * profile's target directory, with ".html" for its extension; null without a target directory
     * or for a file outside the project.
     */
    @JvmStatic
    fun exportedFilePath(project: Project, file: VirtualFile): String? {
        val exportSettings = MdRenderingProfileManager.getInstance(project).defaultRenderingProfile.getExtension(MdHtmlExportSettings.KEY)
        val basePath = project.basePath ?: return null
        if (exportSettings.targetDir.isEmpty() || !file.path.startsWith("$basePath/")) return null
        val targetDir = File(exportSettings.targetDir).let { if (it.isAbsolute) it else File(basePath, exportSettings.targetDir) }
        val relativePath = file.path.substring(basePath.length + 1)
        return File(targetDir, relativePath.substring(0, relativePath.length - (file.extension?.length?.plus(1) ?: 0)) + ".html").path
    }
}
