// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.html.renderer;

import org.jetbrains.annotations.NotNull;

/**
 * Which tag of a node's HTML the attributes are for.
 */
public final class AttributablePart {
    public static final AttributablePart NODE = new AttributablePart("NODE");

    @NotNull private final String myName;

    public AttributablePart(@NotNull String name) {
        myName = name;
    }

    @NotNull
    public String getName() {
        return myName;
    }

    @Override
    public String toString() {
        return myName;
    }
}
