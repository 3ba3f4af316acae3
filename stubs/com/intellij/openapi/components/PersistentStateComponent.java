// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.components;

import org.jetbrains.annotations.Nullable;

/**
 * A service whose state the host stores as XML under the name its @State gives: loadState gets it
 * back when the service is created.
 */
public interface PersistentStateComponent<T> {
    @Nullable
    T getState();

    void loadState(T state);
}
