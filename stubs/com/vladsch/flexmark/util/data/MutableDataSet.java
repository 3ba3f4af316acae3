// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MutableDataSet extends DataSet implements MutableDataHolder {
    public MutableDataSet() {
    }

    public MutableDataSet(@Nullable DataHolder other) {
        super(other);
    }

    @NotNull
    @Override
    public <T> MutableDataSet set(@NotNull DataKey<T> key, @NotNull T value) {
        myData.put(key, value);
        return this;
    }

    @NotNull
    @Override
    public <T> MutableDataSet set(@NotNull NullableDataKey<T> key, @Nullable T value) {
        myData.put(key, value);
        return this;
    }

    /**
     * A value computed for a missing key is kept, so later reads see the same object.
     */
    @Override
    public Object getOrCompute(@NotNull DataKeyBase<?> key, @NotNull DataValueFactory<?> factory) {
        if (!myData.containsKey(key)) myData.put(key, factory.apply(this));
        return myData.get(key);
    }

    @NotNull
    @Override
    public MutableDataSet remove(@NotNull DataKeyBase<?> key) {
        myData.remove(key);
        return this;
    }

    @NotNull
    @Override
    public MutableDataSet setFrom(@NotNull MutableDataSetter dataSetter) {
        dataSetter.setIn(this);
        return this;
    }

    @NotNull
    @Override
    public MutableDataSet setAll(@NotNull DataHolder other) {
        myData.putAll(other.getAll());
        return this;
    }

    @NotNull
    @Override
    public MutableDataHolder setIn(@NotNull MutableDataHolder dataHolder) {
        return dataHolder.setAll(this);
    }

    @NotNull
    @Override
    public MutableDataSet clear() {
        myData.clear();
        return this;
    }

    /**
     * This stub returns a new copy, so setting values on the result leaves this set unchanged. In
     * flexmark, by contrast, MutableDataSet.toMutable returns the same set.
     */
    @NotNull
    @Override
    public MutableDataHolder toMutable() {
        return new MutableDataSet(this);
    }

    @NotNull
    @Override
    public DataHolder toImmutable() {
        return new DataSet(this);
    }
}
