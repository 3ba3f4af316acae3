// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A typed key into a data holder; a holder without the key gives the key's default.
 */
public abstract class DataKeyBase<T> {
    @NotNull private final String myName;
    @NotNull private final DataValueFactory<T> myFactory;

    protected DataKeyBase(@NotNull String name, @NotNull DataValueFactory<T> factory) {
        myName = name;
        myFactory = factory;
    }

    @NotNull
    public String getName() {
        return myName;
    }

    @NotNull
    public DataValueFactory<T> getFactory() {
        return myFactory;
    }

    @SuppressWarnings("unchecked")
    public T get(@Nullable DataHolder holder) {
        return holder == null ? myFactory.apply(new DataSet()) : (T) holder.getOrCompute(this, myFactory);
    }

    @Override
    public String toString() {
        return myName;
    }
}
