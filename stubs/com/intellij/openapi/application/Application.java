// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Computable;

import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

/**
 * Declares only part of the platform's Application; its assertion and listener methods, among
 * others, are absent here.
 */
public interface Application extends ComponentManager {
    void invokeLater(@NotNull Runnable runnable);

    void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state);

    void invokeAndWait(@NotNull Runnable runnable);

    void runReadAction(@NotNull Runnable action);

    <T> T runReadAction(@NotNull Computable<T> computation);

    void runWriteAction(@NotNull Runnable action);

    <T> T runWriteAction(@NotNull Computable<T> computation);

    @NotNull
    Future<?> executeOnPooledThread(@NotNull Runnable action);

    boolean isDispatchThread();

    boolean isUnitTestMode();

    boolean isHeadlessEnvironment();
}
