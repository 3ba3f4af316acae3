/*
 * Keeps TableContext's expected table data alive only around typing, backspace and enter edits.
 * Each before-handler clears any stored data. Each handler computes the data for the current
 * context and registers a done callback that clears it again. All three edit kinds share the same
 * two private methods, so the data exists only between a handler call and its done callback.
 */
package com.vladsch.md.nav.enh.actions.handlers

import com.vladsch.md.nav.actions.api.MdCaretContextInfoHandler
import com.vladsch.md.nav.actions.handlers.util.CaretContextInfo
import com.vladsch.md.nav.enh.actions.handlers.util.TableContext

import java.util.function.Consumer

class TableCaretContextInfoHandler : MdCaretContextInfoHandler {
    private fun beforeHandler(context: CaretContextInfo, doneHandlerConsumer: Consumer<Runnable>) {
        TableContext.clearExpectedTableData(context)
    }

    private fun handler(context: CaretContextInfo, doneHandlerConsumer: Consumer<Runnable>) {
        // Computed after the before-phase clear, so data left from an earlier edit is not reused.
        TableContext.expectedTableData(context)
        doneHandlerConsumer.accept(Runnable { TableContext.clearExpectedTableData(context) })
    }

    override fun beforeCharTypedHandler(context: CaretContextInfo, doneHandlerConsumer: Consumer<Runnable>) = beforeHandler(context, doneHandlerConsumer)
    override fun charTypedHandler(context: CaretContextInfo, doneHandlerConsumer: Consumer<Runnable>) = handler(context, doneHandlerConsumer)

    override fun beforeBackspaceHandler(context: CaretContextInfo, doneHandlerConsumer: Consumer<Runnable>) = beforeHandler(context, doneHandlerConsumer)
    override fun backspaceHandler(context: CaretContextInfo, doneHandlerConsumer: Consumer<Runnable>) = handler(context, doneHandlerConsumer)

    override fun beforeEnterHandler(context: CaretContextInfo, doneHandlerConsumer: Consumer<Runnable>) = beforeHandler(context, doneHandlerConsumer)
    override fun enterHandler(context: CaretContextInfo, doneHandlerConsumer: Consumer<Runnable>) = handler(context, doneHandlerConsumer)

}
