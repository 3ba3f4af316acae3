// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.ast;

import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.DataSet;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Document extends Block {
    @NotNull private final DataHolder myOptions;
    /**
     * The commonmark-java tree this document mirrors, with its nodes by the flexmark nodes made
     * of them, so it can be rendered.
     */
    @Nullable public org.commonmark.node.Node commonMarkDocument;
    @NotNull public final Map<Node, org.commonmark.node.Node> commonMarkNodes = new IdentityHashMap<>();

    public Document(@NotNull DataHolder options, @NotNull BasedSequence chars) {
        super();
        setChars(chars);
        myOptions = new DataSet(options);
    }

    @NotNull
    public DataHolder getOptions() {
        return myOptions;
    }
}
