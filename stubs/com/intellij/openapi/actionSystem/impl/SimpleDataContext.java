// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data by key name, falling back on a parent context.
 */
public class SimpleDataContext implements DataContext {
    @NotNull private final Map<String, Object> myData;
    @Nullable private final DataContext myParent;

    private SimpleDataContext(@NotNull Map<String, Object> data, @Nullable DataContext parent) {
        myData = data;
        myParent = parent;
    }

    @Nullable
    @Override
    public Object getData(@NotNull String dataId) {
        Object data = myData.get(dataId);
        return data != null || myParent == null ? data : myParent.getData(dataId);
    }

    @NotNull
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        @NotNull private final Map<String, Object> myData = new HashMap<>();
        @Nullable private DataContext myParent;

        @NotNull
        public Builder setParent(@Nullable DataContext parent) {
            myParent = parent;
            return this;
        }

        @NotNull
        public <T> Builder add(@NotNull DataKey<? super T> key, @Nullable T value) {
            if (value != null) myData.put(key.getName(), value);
            return this;
        }

        // with no keys, all of the context's values
        @NotNull
        public Builder addAll(@NotNull DataContext dataContext, @NotNull DataKey<?>... keys) {
            if (keys.length == 0) myParent = dataContext;
            for (DataKey<?> key : keys) {
                Object value = dataContext.getData(key.getName());
                if (value != null) myData.put(key.getName(), value);
            }
            return this;
        }

        @NotNull
        public DataContext build() {
            return new SimpleDataContext(new HashMap<>(myData), myParent);
        }
    }
}
