// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataKey<T> extends DataKeyBase<T> {
    public DataKey(@NotNull String name, @NotNull T defaultValue) {
        super(name, holder -> defaultValue);
    }

    public DataKey(@NotNull String name, @NotNull NotNullValueSupplier<T> supplier) {
        super(name, holder -> supplier.get());
    }

    @NotNull
    @Override
    public T get(@Nullable DataHolder holder) {
        return super.get(holder);
    }
}
