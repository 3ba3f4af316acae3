// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.actions.handlers

import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import com.vladsch.md.nav.actions.api.MdCaretContextInfoHandler
import com.vladsch.md.nav.actions.handlers.util.CaretContextInfo
import java.util.function.Consumer

/**
 * The base plug-in's typed, backspace and enter handlers: each makes the edit and calls every caret
 * context handler before and after it, then runs what they handed on.
 */
object MdTypedHandler {
    @JvmStatic
    fun charTyped(editor: Editor, file: PsiFile, c: Char) {
        handle(editor, file, { h, ctx, done -> h.beforeCharTypedHandler(ctx, done) }, { h, ctx, done -> h.charTypedHandler(ctx, done) }) {
            // Inserts at the caret's offset and keeps any selection, while typing in the IDE
            // replaces the selection.
            editor.document.insertString(editor.caretModel.offset, c.toString())
            editor.caretModel.moveToOffset(editor.caretModel.offset + 1)
        }
    }

    @JvmStatic
    fun backspace(editor: Editor, file: PsiFile) {
        handle(editor, file, { h, ctx, done -> h.beforeBackspaceHandler(ctx, done) }, { h, ctx, done -> h.backspaceHandler(ctx, done) }) {
            val offset = editor.caretModel.offset
            // Deletes only the char before the caret even when text is selected, while the IDE
            // deletes the selection.
            if (offset > 0) editor.document.deleteString(offset - 1, offset)
        }
    }

    @JvmStatic
    fun enter(editor: Editor, file: PsiFile) {
        handle(editor, file, { h, ctx, done -> h.beforeEnterHandler(ctx, done) }, { h, ctx, done -> h.enterHandler(ctx, done) }) {
            editor.document.insertString(editor.caretModel.offset, "\n")
            editor.caretModel.moveToOffset(editor.caretModel.offset + 1)
        }
    }

    private fun handle(editor: Editor, file: PsiFile, before: (MdCaretContextInfoHandler, CaretContextInfo, Consumer<Runnable>) -> Unit,
                       after: (MdCaretContextInfoHandler, CaretContextInfo, Consumer<Runnable>) -> Unit, edit: () -> Unit) {
        val doneHandlers = ArrayList<Runnable>()
        WriteCommandAction.runWriteCommandAction(file.project) {
            val handlers = MdCaretContextInfoHandler.EP_NAME.extensionList
            val beforeContext = CaretContextInfo(file, editor, editor.caretModel.offset)
            handlers.forEach { before(it, beforeContext, Consumer { r -> doneHandlers.add(r) }) }
            edit()
            val afterContext = CaretContextInfo(file, editor, editor.caretModel.offset)
            handlers.forEach { after(it, afterContext, Consumer { r -> doneHandlers.add(r) }) }
            doneHandlers.forEach { it.run() }
        }
    }
}
