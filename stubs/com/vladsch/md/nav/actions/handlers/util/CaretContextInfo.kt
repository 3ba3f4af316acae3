// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.actions.handlers.util

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.vladsch.flexmark.util.sequence.BasedSequence
import com.vladsch.md.nav.psi.element.MdFile

/**
 * The caret's place in a Markdown editor: its offset, line and the rest of its line.
 */
class CaretContextInfo(val file: PsiFile, val editor: Editor, val caretOffset: Int) {
    val project: Project get() = file.project
    val document: Document get() = editor.document
    val caretLine: Int = editor.document.getLineNumber(caretOffset)
    val caretLineStart: Int = editor.document.getLineStartOffset(caretLine)
    val afterCaretChars: BasedSequence = BasedSequence.of(editor.document.charsSequence).subSequence(caretOffset, editor.document.getLineEndOffset(caretLine))
    val afterCaretChar: Char get() = afterCaretChars.safeCharAt(0)

    /**
     * False inside fenced code, where text is not formatted.
     */
    fun isFormatRegion(offset: Int): Boolean {
        val line = document.getLineNumber(offset)
        var inFence = false
        for (i in 0 until line) {
            val text = document.charsSequence.subSequence(document.getLineStartOffset(i), document.getLineEndOffset(i)).trimStart()
            if (text.startsWith("```") || text.startsWith("~~~")) inFence = !inFence
        }
        return !inFence
    }

    companion object {
        @JvmStatic
        fun withContext(file: PsiFile, editor: Editor, charTyped: Char?, isBackspace: Boolean, caretOffset: Int, consumer: (CaretContextInfo) -> Unit) {
            consumer(CaretContextInfo(file, editor, caretOffset))
        }

        /**
         * Gives null for a file that isn't Markdown.
         */
        @JvmStatic
        fun withContextOrNull(file: PsiFile, editor: Editor, charTyped: Char?, isBackspace: Boolean, caretOffset: Int, consumer: (CaretContextInfo?) -> Unit) {
            consumer(if (file is MdFile) CaretContextInfo(file, editor, caretOffset) else null)
        }

        @JvmStatic
        fun subContext(context: CaretContextInfo, caretOffset: Int): CaretContextInfo = CaretContextInfo(context.file, context.editor, caretOffset)

        /**
         * The chars typed in pairs around text, as in `**bold**`.
         */
        @JvmStatic
        fun isMirrorChar(c: Char): Boolean = c in "*_~`"
    }
}
