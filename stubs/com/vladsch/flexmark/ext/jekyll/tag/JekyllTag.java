// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.jekyll.tag;

import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import org.jetbrains.annotations.NotNull;

/**
 * A Jekyll tag: {% name parameters %}.
 */
public class JekyllTag extends Node {
    public BasedSequence tag = BasedSequence.NULL;
    public BasedSequence parameters = BasedSequence.NULL;

    @NotNull
    public BasedSequence getTag() {
        return tag;
    }

    @NotNull
    public BasedSequence getParameters() {
        return parameters;
    }
}
