// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.net.URI
import java.nio.file.Paths

/**
 * The parts of a path or URL: folder, file name, extension; '/' separators.
 */
open class PathInfo(filePath: String) {
    @JvmField
    protected val myFilePath: String = filePath.replace('\\', '/')

    constructor(file: VirtualFile) : this(file.path)

    /**
     * The whole path as given.
     */
    val filePath: String
        get() = myFilePath

    val filePathNoQuery: String
        get() = myFilePath.substringBefore('?')

    /**
     * The folder part, ending in "/", or "" when there is none.
     */
    val path: String
        get() = myFilePath.substring(0, myFilePath.lastIndexOf('/') + 1)

    val fileName: String
        get() = myFilePath.substring(myFilePath.lastIndexOf('/') + 1)

    val fileNameNoExt: String
        get() = fileName.let { val pos = it.lastIndexOf('.'); if (pos <= 0) it else it.substring(0, pos) }

    val fileNameNoQuery: String
        get() = fileName.substringBefore('?')

    val filePathNoExt: String
        get() = if (ext.isEmpty()) myFilePath else myFilePath.substring(0, myFilePath.length - ext.length - 1)

    val ext: String
        get() = fileName.let { val pos = it.lastIndexOf('.'); if (pos <= 0) "" else it.substring(pos + 1) }

    val query: String
        get() = myFilePath.substringAfter('?', "")

    val isURL: Boolean
        get() = myFilePath.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*".toRegex()) || myFilePath.startsWith("mailto:")

    val isURI: Boolean
        get() = isURL || isFileURI(myFilePath)

    val isAbsolute: Boolean
        get() = myFilePath.startsWith("/") || isURL

    val isImageExt: Boolean
        get() = isImageExt(ext, true)

    fun isMarkdownExt(): Boolean = hasExt(MARKDOWN_EXTENSIONS, ext)

    val virtualFile: VirtualFile?
        get() = LocalFileSystem.getInstance().findFileByPath(removeFileUriPrefix(filePathNoQuery))

    override fun toString(): String = myFilePath

    companion object {
        @JvmField
        val IMAGE_EXTENSIONS = arrayOf("png", "jpg", "jpeg", "gif", "svg", "bmp", "webp")

        @JvmField
        val MARKDOWN_EXTENSIONS = arrayOf("md", "markdown", "mkd", "mdown")

        @JvmStatic
        fun isImageExt(ext: String, ignoreCase: Boolean): Boolean = hasExt(IMAGE_EXTENSIONS, if (ignoreCase) ext.lowercase() else ext)

        private fun hasExt(extensions: Array<String>, ext: String): Boolean = extensions.any { it.equals(ext, ignoreCase = true) }

        @JvmStatic
        fun isFileURI(href: String): Boolean = href.startsWith("file:")

        @JvmStatic
        fun isAbsolute(path: String): Boolean = PathInfo(path).isAbsolute

        /**
         * A path that is neither a URL nor starts at a root.
         */
        @JvmStatic
        fun isRelative(path: String?): Boolean = path != null && !PathInfo(path).isAbsolute

        @JvmStatic
        fun removeFileUriPrefix(url: String): String =
            if (url.startsWith("file:")) Paths.get(URI.create(url.replace(" ", "%20"))).toString().replace('\\', '/') else url

        /**
         * The path of a file from a folder; spaces as &nbsp; or as %20 when asked.
         */
        @JvmStatic
        @JvmOverloads
        fun relativePath(fromDir: String, toPath: String, renderSpaceAsNbsp: Boolean = false, quoteSpaces: Boolean = false): String {
            val from = Paths.get(removeFileUriPrefix(fromDir)).normalize()
            val relative = from.relativize(Paths.get(removeFileUriPrefix(toPath)).normalize()).toString().replace(File.separatorChar, '/')
            return if (renderSpaceAsNbsp) relative.replace(" ", "&nbsp;") else if (quoteSpaces) relative.replace(" ", "%20") else relative
        }

        /**
         * The path with the parts added, each after a "/".
         */
        @JvmStatic
        fun appendParts(path: String, vararg parts: String): PathInfo {
            val sb = StringBuilder(path)
            for (part in parts) {
                if (part.isEmpty()) continue
                if (sb.isNotEmpty() && sb[sb.length - 1] != '/') sb.append('/')
                sb.append(part.removePrefix("/"))
            }
            return PathInfo(sb.toString())
        }
    }
}
