// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.misc;

public class Pair<K, V> {
    private final K myFirst;
    private final V mySecond;

    public Pair(K first, V second) {
        myFirst = first;
        mySecond = second;
    }

    public static <K, V> Pair<K, V> of(K first, V second) {
        return new Pair<>(first, second);
    }

    public K getFirst() {
        return myFirst;
    }

    public V getSecond() {
        return mySecond;
    }
}
