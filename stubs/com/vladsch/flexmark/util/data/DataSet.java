// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.data;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataSet implements DataHolder {
    protected final LinkedHashMap<DataKeyBase<?>, Object> myData = new LinkedHashMap<>();

    public DataSet() {
    }

    public DataSet(@Nullable DataHolder other) {
        if (other != null) myData.putAll(other.getAll());
    }

    @NotNull
    @Override
    public Map<? extends DataKeyBase<?>, Object> getAll() {
        return myData;
    }

    @NotNull
    @Override
    public Collection<? extends DataKeyBase<?>> getKeys() {
        return myData.keySet();
    }

    @Override
    public boolean contains(@NotNull DataKeyBase<?> key) {
        return myData.containsKey(key);
    }

    @Override
    public Object getOrCompute(@NotNull DataKeyBase<?> key, @NotNull DataValueFactory<?> factory) {
        return myData.containsKey(key) ? myData.get(key) : factory.apply(this);
    }

    @NotNull
    @Override
    public MutableDataHolder toMutable() {
        return new MutableDataSet(this);
    }

    @NotNull
    @Override
    public DataHolder toImmutable() {
        return this;
    }
}
