/*
 * Base for intentions that work on one element of a Markdown file. isAvailable checks the licence
 * state and then runs getElement. getElement climbs from the leaf at the caret through its parents
 * until the subclass predicate accepts one. invoke runs the same search again and passes the
 * element, with an edit context built on the file, to processIntention.
 */
package com.vladsch.md.nav.enh.intentions

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.vladsch.md.nav.actions.handlers.util.PsiEditAdjustment
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.psi.element.MdFile
import com.vladsch.md.nav.util.PsiElementPredicate
import javax.swing.Icon

/**
 * The base of the enhanced intentions: offered, when licensed, on the innermost element at the
 * caret, or one of its parents, that the element predicate accepts.
 */
abstract class EnhIntention : IntentionAction {
    abstract fun processIntention(element: PsiElement, project: Project, editor: Editor, editContext: PsiEditContext)

    abstract fun getElementPredicate(): PsiElementPredicate

    open fun getOptions(): List<IntentionAction> = emptyList()

    open fun getIcon(flags: Int): Icon? = null

    /**
     * The bundle key is "intention." followed by the concrete class name, so
     * ChangeLinkToReferenceIntention reads the key "intention.ChangeLinkToReferenceIntention".
     * Renaming a subclass needs a matching key.
     */
    override fun getText(): String = MdEnhBundle.message("intention." + javaClass.simpleName)

    override fun getFamilyName(): String = text

    /**
     * ChangeLinkToReferenceIntention overrides this to false because it shows a dialog and opens
     * its own write command.
     */
    override fun startInWriteAction(): Boolean = true

    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
        return MdEnhPlugin.getState().isLicensed && editor != null && file != null && getElement(editor, file) != null
    }

    /**
     * The element the intention acts on, past the licence check.
     */
    fun getElement(editor: Editor, file: PsiFile): PsiElement? {
        val predicate = getElementPredicate()
        // A file that is not an MdFile gives null here, so the intention is never offered outside
        // Markdown.
        var element = (file as? MdFile)?.findElementAt(editor.caretModel.offset)
        // The climb stops below the file, so the predicate is never asked about the file itself.
        while (element != null && element !is PsiFile) {
            if (predicate.satisfiedBy(element)) return element
            element = element.parent
        }
        return null
    }

    override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
        if (editor == null || file == null) return
        // The element is found again here rather than kept from isAvailable; if nothing matches
        // now, invoke does nothing.
        val element = getElement(editor, file) ?: return
        processIntention(element, project, editor, PsiEditAdjustment(file))
    }

    override fun toString(): String = text
}
