// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.attributes;

import com.vladsch.flexmark.util.ast.Block;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import org.jetbrains.annotations.NotNull;

public class AttributeNode extends Node {
    public BasedSequence name = BasedSequence.NULL;
    public BasedSequence attributeSeparator = BasedSequence.NULL;
    public BasedSequence openingMarker = BasedSequence.NULL;
    public BasedSequence value = BasedSequence.NULL;
    public BasedSequence closingMarker = BasedSequence.NULL;

    @NotNull
    public BasedSequence getName() {
        return name;
    }

    @NotNull
    public BasedSequence getAttributeSeparator() {
        return attributeSeparator;
    }

    @NotNull
    public BasedSequence getOpeningMarker() {
        return openingMarker;
    }

    @NotNull
    public BasedSequence getValue() {
        return value;
    }

    @NotNull
    public BasedSequence getClosingMarker() {
        return closingMarker;
    }

    /**
     * Decides from the name text alone, so "#" and "id" both count whatever the separator.
     * flexmark's AttributeNode first checks whether the name is implicit, meaning written with no
     * separator, and only then chooses between "#" and "id", or "." and "class".
     */
    public boolean isId() {
        return name.toString().equals("#") || name.toString().equals("id");
    }

    public boolean isClass() {
        return name.toString().equals(".") || name.toString().equals("class");
    }
}
