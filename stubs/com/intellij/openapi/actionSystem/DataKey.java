// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataKey<T> {
    private final String myName;

    private DataKey(@NotNull String name) {
        myName = name;
    }

    @NotNull
    public static <T> DataKey<T> create(@NotNull String name) {
        return new DataKey<>(name);
    }

    @NotNull
    public String getName() {
        return myName;
    }

    public boolean is(@NotNull String dataId) {
        return myName.equals(dataId);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public T getData(@NotNull DataContext dataContext) {
        return (T) dataContext.getData(myName);
    }
}
