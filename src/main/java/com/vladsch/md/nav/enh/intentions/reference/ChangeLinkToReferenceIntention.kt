package com.vladsch.md.nav.enh.intentions.reference

import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext
import com.vladsch.md.nav.enh.intentions.EnhIntention
import com.vladsch.md.nav.enh.psi.MdEnhPsiImplUtil
import com.vladsch.md.nav.parser.MdFactoryContext
import com.vladsch.md.nav.psi.element.MdExplicitLink
import com.vladsch.md.nav.psi.element.MdFile
import com.vladsch.md.nav.psi.element.MdLinkElement
import com.vladsch.md.nav.psi.element.MdReferenceImpl
import com.vladsch.md.nav.psi.element.MdReferenceLinkImpl
import com.vladsch.md.nav.util.PsiElementPredicate

/**
 * Turns the explicit links of the file to the address of the link at the caret into reference
 * links to one new reference definition, whose id the dialog asks for.
 */
class ChangeLinkToReferenceIntention : EnhIntention() {
    override fun getElementPredicate(): PsiElementPredicate {
        return PsiElementPredicate { it is MdExplicitLink }
    }

    /**
     * The dialog must not open inside a write action.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }

    override fun processIntention(element: PsiElement, project: Project, editor: Editor, editContext: PsiEditContext) {
        val link = element as MdExplicitLink
        val url = link.linkRef.filePathWithAnchor
        val info = getFileReferenceInfo(link.containingFile as? MdFile, link.linkText, url) ?: return
        val dialog = ExplicitToReferenceRefactoringDialog(editor.component, info.referenceId, info.linkText, info.validReferences.size, info.existingReferenceNames)
        if (!dialog.showAndGet()) return

        val referenceId = dialog.referenceName
        val factoryContext = MdFactoryContext(editContext.styleSettings)
        val document = editor.document
        WriteCommandAction.runWriteCommandAction(project) {
            val eol = if (document.text.endsWith("\n")) "\n" else "\n\n"
            document.insertString(document.textLength, eol + MdReferenceImpl.Companion().getElementText(factoryContext, referenceId, url, link.linkTitleText))
            // from the last link to the first, so the offsets of the others stay
            for (validLink in info.validReferences.sortedByDescending { it.textOffset }) {
                val linkText = if (validLink.textOffset == link.textOffset && dialog.doAddLinkText()) dialog.linkText else validLink.linkText
                val refText = MdReferenceLinkImpl.Companion().getElementText(factoryContext, referenceId, if (linkText != referenceId) linkText else null)
                document.replaceString(validLink.textOffset, validLink.textOffset + validLink.textLength, refText)
            }
        }
    }

    companion object {
        class FileReferenceInfo(
            @JvmField val validReferences: ArrayList<MdLinkElement<*>>,
            @JvmField val referenceId: String,
            @JvmField val linkText: String,
            @JvmField val existingReferenceNames: HashSet<String>
        )

        /**
         * The explicit links of the file to the url, which can become reference links, the reference
         * ids already defined, and a free id made from the link text: the text itself, or the text
         * with the first number that makes it unused.
         */
        fun getFileReferenceInfo(file: MdFile?, linkText: String, url: String): FileReferenceInfo? {
            if (file == null) return null

            val existingReferenceNames = HashSet<String>()
            for (reference in file.references) {
                existingReferenceNames.add(MdReferenceImpl.normalized(reference.referenceId))
            }

            val validReferences = ArrayList<MdLinkElement<*>>()
            for (link in MdEnhPsiImplUtil.listChildrenOfAnyType<MdExplicitLink>(file, false, false, false, MdExplicitLink::class.java)) {
                if (link.linkRef.filePathWithAnchor == url) validReferences.add(link)
            }

            val baseId = linkText.trim().ifEmpty { "ref" }
            var referenceId = baseId
            var index = 0
            while (existingReferenceNames.contains(MdReferenceImpl.normalized(referenceId))) {
                referenceId = "$baseId ${++index}"
            }
            return FileReferenceInfo(validReferences, referenceId, linkText, existingReferenceNames)
        }
    }
}
