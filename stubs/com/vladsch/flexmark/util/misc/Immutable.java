// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.misc;

/**
 * A value whose mutable form is M.
 */
public interface Immutable<T extends Immutable<T, M>, M extends Mutable<M, T>> {
    M toMutable();
}
