// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.util;

import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UserDataHolderBase implements UserDataHolder {
    private final ConcurrentHashMap<Key<?>, Object> myUserData = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
        return (T) myUserData.get(key);
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
        if (value == null) myUserData.remove(key);
        else myUserData.put(key, value);
    }
}
