// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UserDataHolder {
    @Nullable
    <T> T getUserData(@NotNull Key<T> key);

    <T> void putUserData(@NotNull Key<T> key, @Nullable T value);
}
