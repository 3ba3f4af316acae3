// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.actions.api;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.vladsch.md.nav.actions.handlers.util.CaretContextInfo;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Called by the base plug-in's typed, backspace and enter handlers before and after each edit;
 * a handler may hand a runnable to the consumer to run when the edit is done.
 */
public interface MdCaretContextInfoHandler {
    ExtensionPointName<MdCaretContextInfoHandler> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.caretContextInfoHandler");

    void beforeCharTypedHandler(@NotNull CaretContextInfo context, @NotNull Consumer<Runnable> doneHandlerConsumer);

    void charTypedHandler(@NotNull CaretContextInfo context, @NotNull Consumer<Runnable> doneHandlerConsumer);

    void beforeBackspaceHandler(@NotNull CaretContextInfo context, @NotNull Consumer<Runnable> doneHandlerConsumer);

    void backspaceHandler(@NotNull CaretContextInfo context, @NotNull Consumer<Runnable> doneHandlerConsumer);

    void beforeEnterHandler(@NotNull CaretContextInfo context, @NotNull Consumer<Runnable> doneHandlerConsumer);

    void enterHandler(@NotNull CaretContextInfo context, @NotNull Consumer<Runnable> doneHandlerConsumer);
}
