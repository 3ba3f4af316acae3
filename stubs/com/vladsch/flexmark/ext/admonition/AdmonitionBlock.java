// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.admonition;

import com.vladsch.flexmark.util.ast.Block;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import org.jetbrains.annotations.NotNull;

public class AdmonitionBlock extends Block {
    public BasedSequence openingMarker = BasedSequence.NULL;
    public BasedSequence info = BasedSequence.NULL;
    public BasedSequence titleOpeningMarker = BasedSequence.NULL;
    public BasedSequence title = BasedSequence.NULL;
    public BasedSequence titleClosingMarker = BasedSequence.NULL;

    @NotNull
    public BasedSequence getOpeningMarker() {
        return openingMarker;
    }

    @NotNull
    public BasedSequence getInfo() {
        return info;
    }

    @NotNull
    public BasedSequence getTitleOpeningMarker() {
        return titleOpeningMarker;
    }

    @NotNull
    public BasedSequence getTitle() {
        return title;
    }

    @NotNull
    public BasedSequence getTitleClosingMarker() {
        return titleClosingMarker;
    }

    @NotNull
    public BasedSequence getTitleChars() {
        return titleOpeningMarker.spliceAtEnd(title).spliceAtEnd(titleClosingMarker);
    }
}
