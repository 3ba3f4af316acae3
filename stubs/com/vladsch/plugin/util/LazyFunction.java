// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * A value computed once, from the argument of the first call.
 */
public class LazyFunction<P, T> {
    @NotNull private final Function<P, T> myFunction;
    private T myValue;
    private boolean myComputed;

    public LazyFunction(@NotNull Function<P, T> function) {
        myFunction = function;
    }

    public synchronized T getValue(P param) {
        if (!myComputed) {
            myValue = myFunction.apply(param);
            myComputed = true;
        }
        return myValue;
    }
}
