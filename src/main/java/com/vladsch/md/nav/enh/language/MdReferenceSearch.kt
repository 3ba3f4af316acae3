/*
 * Walks the project tree breadth first from its base directory, leaving out names that begin with
 * a dot. Each link element of every Markdown file in the scope goes to the processor. A false
 * answer ends the whole search.
 */
package com.vladsch.md.nav.enh.language

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import com.vladsch.md.nav.psi.element.MdFile
import com.vladsch.md.nav.psi.element.MdLinkElement

object MdReferenceSearch {
    /**
     * Hands each link element of the Markdown files in the scope to the processor, until it
     * answers false.
     */
    fun processAllLinkElements(project: Project, scope: GlobalSearchScope, processor: (MdLinkElement<*>) -> Boolean) {
        // The list works as a queue: a directory appends its children and the index moves on, so
        // no recursion is needed.
        val files = ArrayList<VirtualFile>()
        // Without a base directory the list stays empty and nothing is processed.
        project.baseDir?.let { files.add(it) }
        var i = 0
        while (i < files.size) {
            val file = files[i++]
            if (file.isDirectory) {
                // A dot-named folder is dropped together with everything under it.
                files.addAll(file.children.filter { !it.name.startsWith(".") })
            } else if (file.extension == "md" && scope.contains(file)) {
                val mdFile = PsiManager.getInstance(project).findFile(file) as? MdFile ?: continue
                for (link in mdFile.descendants(MdLinkElement::class.java)) {
                    if (!processor(link)) return
                }
            }
        }
    }
}
