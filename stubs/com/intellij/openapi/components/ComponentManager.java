// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.util.messages.MessageBus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ComponentManager extends UserDataHolder, Disposable {
    <T> T getService(@NotNull Class<T> serviceClass);

    @Nullable
    <T> T getComponent(@NotNull Class<T> componentClass);

    @NotNull
    MessageBus getMessageBus();

    boolean isDisposed();
}
