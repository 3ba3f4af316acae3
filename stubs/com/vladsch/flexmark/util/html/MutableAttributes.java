// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.html;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The attributes of a tag being rendered.
 */
public class MutableAttributes {
    @NotNull private final Map<String, String> myAttributes;

    public MutableAttributes(@NotNull Map<String, String> attributes) {
        myAttributes = attributes;
    }

    @Nullable
    public String getValue(@NotNull String name) {
        return myAttributes.get(name);
    }

    public boolean contains(@NotNull String name) {
        return myAttributes.containsKey(name);
    }

    @NotNull
    public MutableAttributes replaceValue(@NotNull String name, @NotNull String value) {
        myAttributes.put(name, value);
        return this;
    }

    @NotNull
    public Map<String, String> toMap() {
        return myAttributes;
    }
}
