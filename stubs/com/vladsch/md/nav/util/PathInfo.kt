// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util

import java.io.File

/**
 * The parts of a path or URL: folder, file name, extension.
 */
open class PathInfo(filePath: String) {
    @JvmField
    protected val myFilePath: String = filePath

    /**
     * The whole path as given.
     */
    val filePath: String
        get() = myFilePath

    /**
     * The folder part, ending in "/", or "" when there is none.
     */
    val path: String
        get() = myFilePath.substring(0, myFilePath.lastIndexOf('/') + 1)

    val fileName: String
        get() = myFilePath.substring(myFilePath.lastIndexOf('/') + 1)

    val fileNameNoExt: String
        get() = fileName.let { val pos = it.lastIndexOf('.'); if (pos <= 0) it else it.substring(0, pos) }

    val ext: String
        get() = fileName.let { val pos = it.lastIndexOf('.'); if (pos <= 0) "" else it.substring(pos + 1) }

    val isURL: Boolean
        get() = myFilePath.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*".toRegex()) || myFilePath.startsWith("mailto:")

    val isAbsolute: Boolean
        get() = myFilePath.startsWith("/") || isURL

    val isImageExt: Boolean
        get() = isImageExt(ext, true)

    fun isMarkdownExt(): Boolean = hasExt(MARKDOWN_EXTENSIONS, ext)

    override fun toString(): String = myFilePath

    companion object {
        @JvmField
        val IMAGE_EXTENSIONS = arrayOf("png", "jpg", "jpeg", "gif", "svg", "bmp", "webp")

        @JvmField
        val MARKDOWN_EXTENSIONS = arrayOf("md", "markdown", "mkd", "mdown")

        @JvmStatic
        fun isImageExt(ext: String, ignoreCase: Boolean): Boolean = hasExt(IMAGE_EXTENSIONS, if (ignoreCase) ext.lowercase() else ext)

        private fun hasExt(extensions: Array<String>, ext: String): Boolean = extensions.any { it.equals(ext, ignoreCase = true) }

        /**
         * A path that is neither a URL nor starts at a root.
         */
        @JvmStatic
        fun isRelative(path: String?): Boolean = path != null && !PathInfo(path).isAbsolute

        /**
         * The path of a file from a folder; spaces as &nbsp; or as %20 when asked.
         */
        @JvmStatic
        fun relativePath(fromDir: String, toPath: String, renderSpaceAsNbsp: Boolean = false, quoteSpaces: Boolean = false): String {
            val relative = File(fromDir).toPath().relativize(File(toPath).toPath()).toString().replace(File.separatorChar, '/')
            return if (renderSpaceAsNbsp) relative.replace(" ", "&nbsp;") else if (quoteSpaces) relative.replace(" ", "%20") else relative
        }
    }
}
