// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * How many times each value was added.
 */
public class CountingBag<T> {
    private final Map<T, Integer> myCounts = new LinkedHashMap<>();

    public int add(@NotNull T value) {
        return myCounts.merge(value, 1, Integer::sum);
    }

    public boolean isEmpty() {
        return myCounts.isEmpty();
    }
}
