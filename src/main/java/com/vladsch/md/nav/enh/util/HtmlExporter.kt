package com.vladsch.md.nav.enh.util

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.vladsch.flexmark.ast.Image
import com.vladsch.flexmark.ast.ImageRef
import com.vladsch.flexmark.ast.Link
import com.vladsch.flexmark.ast.RefNode
import com.vladsch.flexmark.parser.Parser
import com.vladsch.flexmark.util.ast.Node
import com.vladsch.md.nav.editor.HtmlGenerator
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.md.nav.enh.settings.MdEnhRenderingProfileManager
import com.vladsch.md.nav.enh.settings.MdHtmlExportSettings
import com.vladsch.md.nav.settings.MdRenderingProfile
import com.vladsch.md.nav.settings.MdRenderingProfileManager
import com.vladsch.md.nav.util.FileRef
import com.vladsch.md.nav.util.LinkRef
import com.vladsch.md.nav.util.PathInfo
import com.vladsch.md.nav.vcs.GitHubLinkResolver
import java.io.File
import java.io.IOException
import java.net.URL
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * Exports Markdown files to HTML pages under the target directory of their profile's export
 * settings, with copies of the images, other files and resources they link to. Every written file
 * is recorded with its source, so that the exported files can be deleted later.
 */
class HtmlExporter(val project: Project) {
    enum class Op(val messageKey: String) {
        EXPORTED("html-export.op.exported"), UP_TO_DATE("html-export.op.up-to-date"), COPIED("html-export.op.copied"), DELETED("html-export.op.deleted"), FAILED("html-export.op.failed")
    }

    private val exportableFiles = ArrayList<PsiFile>()
    private val mappedFiles = HashSet<PsiFile>()

    /**
     * The exported copy of each image, other file and resource, by its source path or URL; the HTML
     * generator adds the resources and points the page at the copies.
     */
    private val exportMap = LinkedHashMap<String, String>()
    private val imageFiles = LinkedHashMap<PsiFile, MutableSet<String>>()
    private val counts = LinkedHashMap<Op, Int>()
    private val errors = ArrayList<String>()

    val files: List<PsiFile>
        get() = exportableFiles

    private fun count(op: Op) {
        counts[op] = (counts[op] ?: 0) + 1
    }

    /**
     * With mapLinkedFiles, its images and other linked files are copied with it.
     */
    fun addExportableFile(psiFile: PsiFile, mapLinkedFiles: Boolean) {
        exportableFiles.add(psiFile)
        if (mapLinkedFiles) mappedFiles.add(psiFile)
    }

    private fun targetDir(profile: MdRenderingProfile, subDir: String): File? {
        val exportSettings = profile.getExtension(MdHtmlExportSettings.KEY)
        val basePath = project.basePath ?: return null
        if (exportSettings.targetDir.isEmpty()) return null
        val targetDir = File(exportSettings.targetDir).let { if (it.isAbsolute) it else File(basePath, exportSettings.targetDir) }
        return if (subDir.isEmpty()) targetDir else File(targetDir, subDir)
    }

    /**
     * The copy of a file: in subDir of the target directory by name when it is set, otherwise at its
     * place under the project in the target directory.
     */
    private fun copyPath(profile: MdRenderingProfile, sourcePath: String, subDir: String): String? {
        val basePath = project.basePath ?: return null
        val targetDir = targetDir(profile, subDir) ?: return null
        val relativePath = if (subDir.isEmpty() && sourcePath.startsWith("$basePath/")) sourcePath.substring(basePath.length + 1) else PathInfo(sourcePath).fileName
        return File(targetDir, relativePath).path.replace(File.separatorChar, '/')
    }

    /**
     * The local files that the file's links and images point at.
     */
    private fun linkedFiles(psiFile: PsiFile, images: Boolean): List<VirtualFile> {
        val text = String(psiFile.virtualFile.contentsToByteArray(), StandardCharsets.UTF_8)
        val resolver = GitHubLinkResolver(psiFile)
        val result = ArrayList<VirtualFile>()
        val document = Parser.builder().build().parse(text)
        fun collect(parent: Node) {
            for (node in parent.children) {
                val url = if (images && node is Image) node.url else if (!images && node is Link) node.url
                else if (node is RefNode && (node is ImageRef) == images) node.getReferenceNode(document)?.url else null
                if (url != null) {
                    val path = URLDecoder.decode(url.toString(), StandardCharsets.UTF_8)
                    val target = resolver.resolve(LinkRef(FileRef(psiFile), path, null, null, false), 0, null)
                    val file = target?.virtualFile
                    if (file != null && !file.isDirectory && (images || !target.isMarkdownExt())) result.add(file)
                }
                collect(node)
            }
        }
        collect(document)
        return result
    }

    fun computeImageFileMapping(project: Project) {
        for (psiFile in mappedFiles) {
            val profile = MdRenderingProfileManager.getProfile(psiFile)
            val imageDir = profile.getExtension(MdHtmlExportSettings.KEY).imageDir
            for (image in linkedFiles(psiFile, true)) {
                val copy = copyPath(profile, image.path, imageDir) ?: continue
                exportMap[image.path] = copy
                imageFiles.getOrPut(psiFile) { LinkedHashSet() }.add(image.path)
            }
        }
    }

    fun computeOtherFileMapping() {
        for (psiFile in mappedFiles) {
            val profile = MdRenderingProfileManager.getProfile(psiFile)
            for (file in linkedFiles(psiFile, false)) {
                if (!exportMap.containsKey(file.path)) copyPath(profile, file.path, "")?.let { exportMap[file.path] = it }
            }
        }
    }

    /**
     * Writes the page of psiFile, made from documentText. With onlyIfModified, a page that
     * exportedFiles holds and that is newer than its source is left as it is. With recordExport, the
     * page is recorded in recordedFiles.
     */
    fun exportHtml(recordedFiles: MutableMap<String, String>, exportedFiles: Map<String, String>, documentText: CharSequence, psiFile: PsiFile, dataContext: DataContext, onlyIfModified: Boolean, recordExport: Boolean): Boolean {
        val profile = MdRenderingProfileManager.getProfile(psiFile)
        val exportPath = getHtmlExportFilePath(project, psiFile.virtualFile.path, profile, dataContext) ?: return false
        val exportFile = File(exportPath)
        if (onlyIfModified && exportedFiles.containsKey(exportPath) && exportFile.lastModified() >= psiFile.virtualFile.timeStamp && !FileDocumentManager.getInstance().isFileModified(psiFile.virtualFile)) {
            count(Op.UP_TO_DATE)
            return false
        }
        val html = HtmlGenerator.makeHtmlPage(project, psiFile, documentText, profile, true, dataContext, exportMap)
        if (!write(exportFile, html.toByteArray(StandardCharsets.UTF_8))) return false
        count(Op.EXPORTED)
        if (recordExport) recordedFiles[exportPath] = psiFile.virtualFile.path
        return true
    }

    private fun write(file: File, content: ByteArray): Boolean {
        return try {
            file.parentFile.mkdirs()
            file.writeBytes(content)
            true
        } catch (e: IOException) {
            count(Op.FAILED)
            errors.add("${file.path}: ${e.message}")
            false
        }
    }

    private fun copy(source: String, copy: String, exportedFiles: MutableMap<String, String>, onlyIfModified: Boolean) {
        val copyFile = File(PathInfo.removeFileUriPrefix(copy))
        val sourceFile = File(source)
        if (onlyIfModified && sourceFile.exists() && copyFile.lastModified() >= sourceFile.lastModified()) return
        val content = try {
            if (sourceFile.exists()) sourceFile.readBytes() else URL(source).readBytes()
        } catch (e: IOException) {
            count(Op.FAILED)
            errors.add("$source: ${e.message}")
            return
        }
        if (write(copyFile, content)) {
            count(Op.COPIED)
            exportedFiles[copyFile.path.replace(File.separatorChar, '/')] = source
        }
    }

    /**
     * Copies the other linked files and, with includeResources, the stylesheets and scripts that the
     * exported pages use.
     */
    fun copyAllOtherFiles(exportedFiles: MutableMap<String, String>, includeResources: Boolean, onlyIfModified: Boolean) {
        val images = imageFiles.values.flatten().toSet()
        for ((source, copy) in exportMap) {
            if (source in images || !includeResources && !File(source).exists()) continue
            copy(source, copy, exportedFiles, onlyIfModified)
        }
    }

    /**
     * Copies the images of psiFile, or of every exported file when null.
     */
    fun copyImageFiles(exportedFiles: MutableMap<String, String>, psiFile: PsiFile?, onlyIfModified: Boolean) {
        val images = if (psiFile == null) imageFiles.values.flatten().toSet() else imageFiles[psiFile] ?: emptySet()
        for (image in images) copy(image, exportMap[image]!!, exportedFiles, onlyIfModified)
    }

    /**
     * Deletes every recorded exported file.
     */
    fun deleteHtmlExportedFiles(exportedFiles: MutableMap<String, String>) {
        deleteExportedFiles(exportedFiles) { true }
    }

    /**
     * Deletes the recorded exported files whose source no longer exists.
     */
    fun deleteInvalidHtmlExportedFiles(exportedFiles: MutableMap<String, String>) {
        deleteExportedFiles(exportedFiles) { source -> !File(source).exists() && !source.contains(":") }
    }

    private fun deleteExportedFiles(exportedFiles: MutableMap<String, String>, isToDelete: (String) -> Boolean) {
        val iterator = exportedFiles.entries.iterator()
        while (iterator.hasNext()) {
            val (exported, source) = iterator.next()
            if (!isToDelete(source)) continue
            val file = LocalFileSystem.getInstance().findFileByPath(exported)
            try {
                if (file != null) {
                    file.delete(this)
                    count(Op.DELETED)
                }
                iterator.remove()
            } catch (e: IOException) {
                count(Op.FAILED)
                errors.add("$exported: ${e.message}")
            }
        }
    }

    /**
     * Shows the counts of ops, or of the export's when null, and the errors in a notification; with
     * onlyIfErrors, only when there were errors.
     */
    fun showResults(showNotification: Boolean, onlyIfErrors: Boolean, title: String, ops: Collection<Op>?) {
        if (!showNotification || onlyIfErrors && errors.isEmpty()) return
        val content = (ops ?: EXPORT_OPS).joinToString(", ") { MdEnhBundle.message(it.messageKey, counts[it] ?: 0) } + errors.joinToString("") { "\n$it" }
        Notifications.Bus.notify(Notification(NOTIFICATION_GROUP, title, content, if (errors.isEmpty()) NotificationType.INFORMATION else NotificationType.ERROR), project)
    }

    companion object {
        const val NOTIFICATION_GROUP = "Markdown Navigator HTML Export"

        @JvmField
        val EXPORT_OPS = listOf(Op.EXPORTED, Op.UP_TO_DATE, Op.COPIED, Op.FAILED)

        @JvmField
        val DELETE_OPS = listOf(Op.DELETED, Op.FAILED)

        /**
         * Where the HTML of a Markdown file is exported: its path under the project put under the
         * target directory of the file's profile, with ".html" for its extension; null without a
         * target directory, for a file outside the project or one that isn't Markdown.
         */
        @JvmStatic
        fun exportedFilePath(project: Project, file: VirtualFile): String? {
            val exportSettings = MdEnhRenderingProfileManager.getProfile(project, file).getExtension(MdHtmlExportSettings.KEY)
            val basePath = project.basePath ?: return null
            if (exportSettings.targetDir.isEmpty() || !file.path.startsWith("$basePath/") || !PathInfo(file.path).isMarkdownExt()) return null
            val targetDir = File(exportSettings.targetDir).let { if (it.isAbsolute) it else File(basePath, exportSettings.targetDir) }
            val relativePath = file.path.substring(basePath.length + 1)
            return File(targetDir, relativePath.substring(0, relativePath.length - (file.extension?.length?.plus(1) ?: 0)) + ".html").path
        }

        @JvmStatic
        @JvmOverloads
        fun dataContext(project: Project, virtualFile: VirtualFile, editor: Editor? = null): DataContext {
            return SimpleDataContext.builder()
                    .add(CommonDataKeys.PROJECT, project)
                    .add(CommonDataKeys.VIRTUAL_FILE, virtualFile)
                    .add(CommonDataKeys.EDITOR, editor)
                    .build()
        }

        /**
         * A Markdown file of the project is exported when its profile has a target directory.
         */
        @JvmStatic
        fun isExportableFile(fileUrl: String, renderingProfile: MdRenderingProfile, dataContext: DataContext, basePath: String?): Boolean {
            return basePath != null && renderingProfile.getExtension(MdHtmlExportSettings.KEY).targetDir.isNotEmpty()
                    && PathInfo(fileUrl).isMarkdownExt() && fileUrl.startsWith("$basePath/")
        }

        @JvmStatic
        fun getHtmlExportFilePath(project: Project, filePath: String, renderingProfile: MdRenderingProfile, dataContext: DataContext): String? {
            val file = LocalFileSystem.getInstance().findFileByPath(filePath) ?: return null
            return exportedFilePath(project, file)?.replace(File.separatorChar, '/')
        }

        @JvmStatic
        fun exportedCssUrl(resourceUrl: String, basePath: String?, renderingProfile: MdRenderingProfile, dataContext: DataContext): String {
            return exportedResourceUrl(resourceUrl, basePath, renderingProfile, renderingProfile.getExtension(MdHtmlExportSettings.KEY).cssDir)
        }

        @JvmStatic
        fun exportedScriptUrl(resourceUrl: String, basePath: String?, renderingProfile: MdRenderingProfile, dataContext: DataContext): String {
            return exportedResourceUrl(resourceUrl, basePath, renderingProfile, renderingProfile.getExtension(MdHtmlExportSettings.KEY).scriptDir)
        }

        /**
         * The file URL of a resource's copy, in subDir of the target directory; the resource's own
         * URL without a target directory.
         */
        private fun exportedResourceUrl(resourceUrl: String, basePath: String?, renderingProfile: MdRenderingProfile, subDir: String): String {
            val targetDir = renderingProfile.getExtension(MdHtmlExportSettings.KEY).targetDir
            if (basePath == null || targetDir.isEmpty()) return resourceUrl
            val dir = File(targetDir).let { if (it.isAbsolute) it else File(basePath, targetDir) }
            return File(if (subDir.isEmpty()) dir else File(dir, subDir), PathInfo(resourceUrl).fileName).toURI().toString()
        }
    }
}
