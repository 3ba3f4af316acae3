// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util;

import com.intellij.openapi.util.Computable;

import org.jetbrains.annotations.NotNull;

/**
 * A value computed once, on the first call.
 */
public class LazyComputable<T> {
    @NotNull private final LazyFunction<Object, T> myFunction;

    public LazyComputable(@NotNull Computable<T> computable) {
        myFunction = new LazyFunction<>(unused -> computable.compute());
    }

    public T getValue() {
        return myFunction.getValue(null);
    }
}
