// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.ast;

import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.DataKeyBase;
import com.vladsch.flexmark.util.data.DataValueFactory;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.data.MutableDataSet;
import com.vladsch.flexmark.util.data.MutableDataSetter;
import com.vladsch.flexmark.util.data.NullableDataKey;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parsed document, holding the options it was parsed with and what parsing collected.
 */
public class Document extends Block implements MutableDataHolder {
    @NotNull private final MutableDataSet myOptions;
    /**
     * The commonmark-java tree this document mirrors, with its nodes by the flexmark nodes made
     * of them, so it can be rendered.
     */
    @Nullable public org.commonmark.node.Node commonMarkDocument;
    @NotNull public final Map<Node, org.commonmark.node.Node> commonMarkNodes = new IdentityHashMap<>();
    /**
     * The source text of the definitions that Parser.transferReferences copied into this document.
     */
    @NotNull public final List<String> transferredDefinitions = new ArrayList<>();

    public Document(@NotNull DataHolder options, @NotNull BasedSequence chars) {
        super();
        setChars(chars);
        myOptions = new MutableDataSet(options);
    }

    @NotNull
    public DataHolder getOptions() {
        return myOptions;
    }

    @NotNull
    @Override
    public Map<? extends DataKeyBase<?>, Object> getAll() {
        return myOptions.getAll();
    }

    @NotNull
    @Override
    public Collection<? extends DataKeyBase<?>> getKeys() {
        return myOptions.getKeys();
    }

    @Override
    public boolean contains(@NotNull DataKeyBase<?> key) {
        return myOptions.contains(key);
    }

    @Override
    public Object getOrCompute(@NotNull DataKeyBase<?> key, @NotNull DataValueFactory<?> factory) {
        return myOptions.getOrCompute(key, factory);
    }

    @NotNull
    @Override
    public MutableDataHolder toMutable() {
        return myOptions.toMutable();
    }

    @NotNull
    @Override
    public DataHolder toImmutable() {
        return myOptions.toImmutable();
    }

    @NotNull
    @Override
    public <T> Document set(@NotNull DataKey<T> key, @NotNull T value) {
        myOptions.set(key, value);
        return this;
    }

    @NotNull
    @Override
    public <T> Document set(@NotNull NullableDataKey<T> key, @Nullable T value) {
        myOptions.set(key, value);
        return this;
    }

    @NotNull
    @Override
    public Document remove(@NotNull DataKeyBase<?> key) {
        myOptions.remove(key);
        return this;
    }

    @NotNull
    @Override
    public Document setFrom(@NotNull MutableDataSetter dataSetter) {
        myOptions.setFrom(dataSetter);
        return this;
    }

    @NotNull
    @Override
    public Document setAll(@NotNull DataHolder other) {
        myOptions.setAll(other);
        return this;
    }

    @NotNull
    @Override
    public MutableDataHolder setIn(@NotNull MutableDataHolder dataHolder) {
        return dataHolder.setAll(myOptions);
    }

    @NotNull
    @Override
    public Document clear() {
        myOptions.clear();
        return this;
    }
}
