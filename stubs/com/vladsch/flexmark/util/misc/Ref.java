// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.misc;

/**
 * A value held by reference.
 */
public class Ref<T> {
    public T value;

    public Ref(T value) {
        this.value = value;
    }
}
