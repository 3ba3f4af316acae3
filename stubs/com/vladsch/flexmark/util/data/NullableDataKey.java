// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NullableDataKey<T> extends DataKeyBase<T> {
    public NullableDataKey(@NotNull String name) {
        super(name, holder -> null);
    }

    public NullableDataKey(@NotNull String name, @Nullable T defaultValue) {
        super(name, holder -> defaultValue);
    }
}
