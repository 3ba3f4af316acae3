// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataContext {
    DataContext EMPTY_CONTEXT = dataId -> null;

    @Nullable
    Object getData(@NotNull String dataId);

    @SuppressWarnings("unchecked")
    @Nullable
    default <T> T getData(@NotNull DataKey<T> key) {
        return (T) getData(key.getName());
    }
}
