/*
 * Offers, on a Markdown link whose reference resolves to a Markdown file, a dialog for picking a
 * new target file and anchor, then writes the chosen address back into the link. processIntention
 * hands the link to chooseLinkAndAnchor, which defers all work with invokeLater. There it builds a
 * FileDataCreator that walks the project's Markdown files under a start path and computes, for
 * each file, a link in the original link's format together with its anchors. The dialog pulls its
 * choices from that creator. A non-empty result is then set on the link's ref element inside a
 * write command, with rename flags pushed before and popped after.
 */
package com.vladsch.md.nav.enh.intentions.link

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiManager
import com.intellij.psi.search.FileTypeIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Processor
import com.vladsch.md.nav.MdFileType
import com.vladsch.md.nav.MdProjectComponent
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext
import com.vladsch.md.nav.annotator.FileChoiceData
import com.vladsch.md.nav.annotator.FileDataCreator
import com.vladsch.md.nav.enh.intentions.EnhIntention
import com.vladsch.md.nav.enh.psi.MdEnhPsiImplUtil
import com.vladsch.md.nav.psi.element.MdFile
import com.vladsch.md.nav.psi.element.MdLinkElement
import com.vladsch.md.nav.psi.element.MdRenameElement
import com.vladsch.md.nav.util.PathInfo
import com.vladsch.md.nav.util.ProjectFileRef
import com.vladsch.md.nav.util.PsiElementPredicate
import com.vladsch.md.nav.vcs.GitHubLinkResolver
import com.vladsch.plugin.util.suffixWith
import icons.MdIcons
import javax.swing.Icon

class ChangeLinkAndAnchorIntention : EnhIntention() {
    override fun processIntention(element: PsiElement, project: Project, editor: Editor, editContext: PsiEditContext) {
        // The element predicate admits only MdLinkElement instances, so this cast holds for
        // elements the intention is offered on.
        val linkElement = element as MdLinkElement<*>
        chooseLinkAndAnchor(project, editor, linkElement)
    }

    override fun getElementPredicate(): PsiElementPredicate {
        // Offered only when the reference resolves to an MdFile; a missing ref element or
        // reference gives null and excludes the link.
        return PsiElementPredicate { it is MdLinkElement<*> &&
                it.linkRefElement?.reference?.resolve() is MdFile
        }
    }

    override fun getOptions(): List<IntentionAction> {
        // There are no sub-options, so an empty list is returned on each call.
        return ArrayList<IntentionAction>()
    }

    override fun getIcon(flags: Int): Icon? {
        return MdIcons.IntentionActions.RefAnchorExplorer
    }

    /**
     * Returning false keeps the invocation outside a write action so the modal dialog can be
     * shown; the edit opens its own write command at the end.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }

    fun chooseLinkAndAnchor(project: Project, editor: Editor, element: MdLinkElement<*>) {
        ApplicationManager.getApplication().invokeLater {
            // A link with no anchor text gives an empty string, which becomes the dialog's default
            // anchor.
            val anchorSearchPattern = element.linkAnchorText ?: ""
            val reference = element.reference
            val refFile = reference?.resolve()
            // Files are listed only under this path: the project base path, else the resolved
            // target's own path, else the path of the file holding the link.
            val startPath = element.project.basePath
                    ?: if (refFile is PsiFileSystemItem) refFile.virtualFile.path
                    else element.containingFile.virtualFile.path

            // The trailing slash makes the prefix test match whole directory names: with "/proj" a
            // file "/project2/a.md" would pass startsWith, but with "/proj/" it does not.
            val usePath = startPath.suffixWith("/")

            val dataCreator = object : FileDataCreator {
                override fun getDefaultAnchor(): String {
                    return anchorSearchPattern
                }

                override fun isAvailable(element: MdRenameElement): Boolean {
                    return element.isValid
                }

                override fun fillData(element: MdRenameElement, fileData: MutableList<FileChoiceData>) {
                    // An element that has become invalid contributes no file choices.
                    if (!element.isValid) return

                    val psiManager = PsiManager.getInstance(project)
                    val gitHubLinker = GitHubLinkResolver(element.containingFile)

                    // Visits every Markdown file in project scope; the processor returns true so
                    // the walk never stops early.
                    FileTypeIndex.processFiles(MdFileType.INSTANCE, Processor { virtualFile ->
                        val filePath = virtualFile.path
                        if (filePath.startsWith(usePath)) {
                            val psiFile = psiManager.findFile(virtualFile)
                            if (psiFile is MdFile) {
                                val linkRef = MdEnhPsiImplUtil.getLinkRef(element)
                                if (linkRef != null) {
                                    // The original link ref is normalized, then re-targeted at
                                    // this file; an empty filePath means no link could be formed
                                    // and the file is skipped.
                                    val modLinkRef = gitHubLinker.linkRef(gitHubLinker.normalizedLinkRef(linkRef), ProjectFileRef(psiFile), null, null, null)
                                    if (modLinkRef.filePath.isNotEmpty()) {
                                        // A self-anchor link takes the computed ref as is, while
                                        // any other link keeps the format of the original address
                                        // through preserveLinkFormat.
                                        val modifiedLinkRef = if (linkRef.isSelfAnchor) modLinkRef else gitHubLinker.preserveLinkFormat(linkRef, modLinkRef)
                                        val anchorTargets = psiFile.anchorTargets
                                        // Files without anchor targets are not offered as choices.
                                        if (anchorTargets.isNotEmpty()) {

                                            val anchorData = anchorTargets.map {
                                                // Offset and length come from the anchor's reference
                                                // element when it has one, otherwise from the anchor
                                                // element itself.
                                                val anchorRefElement = it.anchorReferenceElement ?: it
                                                FileChoiceData.AnchorData(it.anchorReferenceId, anchorRefElement.textOffset, anchorRefElement.textLength)
                                            }.toTypedArray()
                                            // The shown path is relative to usePath, with spaces
                                            // kept plain rather than rendered as nbsp or quoted.
                                            val fileChoiceData = FileChoiceData(virtualFile, PathInfo.relativePath(usePath, filePath, renderSpaceAsNbsp = false, quoteSpaces = false), modifiedLinkRef.filePath, anchorData)
                                            fileData.add(fileChoiceData)
                                        }
                                    }
                                }
                            }
                        }
                        true
                    }, GlobalSearchScope.projectScope(project))
                }
            }

            // Without a link ref element there is nothing to rename, so the dialog is not shown.
            val referenceElement = element.linkRefElement ?: return@invokeLater

            // A null dialog result ends the action with no change.
            val dialog = AnchorRefExplorerDialog.showDialog(editor.component, project, referenceElement, dataCreator) ?: return@invokeLater
            val linkAddress = dialog.lastTargetLinkWithAnchor

            // An empty address leaves the link as it was.
            if (linkAddress.isEmpty()) return@invokeLater

            val projectComponent = MdProjectComponent.getInstance(project)

            // The finally block pairs each push with a pop, so the flags are restored even if
            // setName throws.
            WriteCommandAction.runWriteCommandAction(project) {
                try {
                    // refactoring rename flags used while updating the link
                    projectComponent.pushRefactoringRenameFlags(56)
                    referenceElement.setName(linkAddress)
                } finally {
                    projectComponent.popRefactoringRenameFlags()
                }
            }
        }
    }
}
