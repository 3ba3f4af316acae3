// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.misc;

/**
 * The mutable form of the value T.
 */
public interface Mutable<M extends Mutable<M, T>, T extends Immutable<T, M>> {
    T toImmutable();
}
