// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import org.jetbrains.annotations.NotNull;

public interface MessageBusConnection extends Disposable {
    <L> void subscribe(@NotNull Topic<L> topic, @NotNull L handler);

    void disconnect();
}
