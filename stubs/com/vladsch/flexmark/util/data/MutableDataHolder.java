// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MutableDataHolder extends DataHolder, MutableDataSetter {
    @NotNull
    <T> MutableDataHolder set(@NotNull DataKey<T> key, @NotNull T value);

    @NotNull
    <T> MutableDataHolder set(@NotNull NullableDataKey<T> key, @Nullable T value);

    @NotNull
    MutableDataHolder remove(@NotNull DataKeyBase<?> key);

    @NotNull
    MutableDataHolder setFrom(@NotNull MutableDataSetter dataSetter);

    @NotNull
    MutableDataHolder setAll(@NotNull DataHolder other);

    @NotNull
    MutableDataHolder clear();
}
