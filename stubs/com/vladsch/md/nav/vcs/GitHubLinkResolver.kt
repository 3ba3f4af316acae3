// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.vcs

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.vladsch.md.nav.psi.element.MdLinkElement
import com.vladsch.md.nav.util.FileRef
import com.vladsch.md.nav.util.LinkRef
import com.vladsch.md.nav.util.Links
import com.vladsch.md.nav.util.Local
import com.vladsch.md.nav.util.Remote
import com.vladsch.md.nav.util.Want
import com.vladsch.md.nav.util.PathInfo

/**
 * The link computations of a file's links: the address of a link's target in another format.
 * Local formats: REL from the page's folder, ABS from the project's folder with a leading "/",
 * URI as a file: URL. Remote formats: RAW, a GitHub blob URL's raw file URL.
 */
class GitHubLinkResolver(element: PsiElement) {
    val containingFile: PsiFile = element.containingFile!!

    /**
     * The link's address in the wanted format, with its anchor when keepAnchor; null when there is
     * no such format or it is the address as written. wantShorter gives a link to the page
     * itself as its anchor alone.
     */
    fun getAltLinkFormatText(linkElement: MdLinkElement<*>, want: Int, wantShorter: Boolean, keepAnchor: Boolean, resolver: GitHubLinkResolver): String? {
        val linkRef = linkElement.linkRef
        val anchor = if (keepAnchor && linkRef.anchor != null) "#" + linkRef.anchor else ""
        val path = if (linkRef.isURL && !linkRef.isLocal) {
            val raw = GITHUB_BLOB.matchEntire(linkRef.filePath)
            if (want and REMOTE_MASK == Remote.RAW.flags && raw != null) raw.groupValues[1] + "raw/" + raw.groupValues[2] else null
        } else {
            val target = (linkElement.linkRefElement?.reference?.resolve() as? PsiFile)?.virtualFile?.path ?: return null
            val pageDir = resolver.containingFile.virtualFile?.parent?.path ?: return null
            when (want and LOCAL_MASK) {
                Local.REL.flags -> if (wantShorter && target == resolver.containingFile.virtualFile?.path && anchor.isNotEmpty()) "" else PathInfo.relativePath(pageDir, target)
                Local.ABS.flags -> containingFile.project.basePath?.let { "/" + PathInfo.relativePath(it, target) }
                Local.URI.flags -> "file://" + target
                else -> null
            }
        }
        return if (path == null || path + anchor == linkElement.linkRefText) null else path + anchor
    }

    fun normalizedLinkRef(linkRef: LinkRef): LinkRef = linkRef

    /**
     * The link from this file to the target file, relative to this page.
     */
    fun linkRef(linkRef: LinkRef, targetRef: FileRef, wantFlags: Int?, fromFile: FileRef?, toFile: FileRef?): LinkRef {
        val pageDir = containingFile.virtualFile?.parent?.path ?: return LinkRef(FileRef(containingFile), "", null, targetRef, false)
        return LinkRef(FileRef(containingFile), PathInfo.relativePath(pageDir, targetRef.filePath), linkRef.anchor, targetRef, false)
    }

    /**
     * The new link in the format of the old one: from the project's folder when the old one
     * starts with "/", else as it is.
     */
    fun preserveLinkFormat(linkRef: LinkRef, newLinkRef: LinkRef): LinkRef {
        val basePath = containingFile.project.basePath
        val targetRef = newLinkRef.targetRef
        return if (linkRef.filePath.startsWith("/") && basePath != null && targetRef != null) LinkRef(newLinkRef.containingFile, "/" + PathInfo.relativePath(basePath, targetRef.filePath), newLinkRef.anchor, targetRef, false) else newLinkRef
    }

    companion object {
        private const val LOCAL_MASK = 0x00f
        private const val REMOTE_MASK = 0x0f0
        private val GITHUB_BLOB = "^(https?://github\\.com/[^/]+/[^/]+/)blob/(.+)$".toRegex()

        /**
         * The format a link is written in: a URL, from the root, or relative.
         */
        @JvmStatic
        fun wantFlags(linkRef: LinkRef): Int {
            return when {
                linkRef.isURL -> Want(if (linkRef.isLocal) Local.URI else Local.URL, Remote.URL, Links.URL)
                linkRef.filePath.startsWith("/") -> Want(Local.ABS, Remote.ABS, Links.ABS)
                else -> Want(Local.REL, Remote.REL, Links.REL)
            }
        }
    }
}
