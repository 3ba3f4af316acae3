// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.data;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface DataHolder {
    @NotNull
    Map<? extends DataKeyBase<?>, Object> getAll();

    @NotNull
    Collection<? extends DataKeyBase<?>> getKeys();

    boolean contains(@NotNull DataKeyBase<?> key);

    /**
     * The key's value, or the factory's value for this holder when the key is not set.
     */
    Object getOrCompute(@NotNull DataKeyBase<?> key, @NotNull DataValueFactory<?> factory);

    @NotNull
    MutableDataHolder toMutable();

    @NotNull
    DataHolder toImmutable();
}
