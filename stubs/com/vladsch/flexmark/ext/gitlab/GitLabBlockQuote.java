// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.gitlab;

import com.vladsch.flexmark.util.ast.Block;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import org.jetbrains.annotations.NotNull;

public class GitLabBlockQuote extends Block {
    public BasedSequence openingMarker = BasedSequence.NULL;
    public BasedSequence openingTrailing = BasedSequence.NULL;
    public BasedSequence closingMarker = BasedSequence.NULL;
    public BasedSequence closingTrailing = BasedSequence.NULL;

    @NotNull
    public BasedSequence getOpeningMarker() {
        return openingMarker;
    }

    @NotNull
    public BasedSequence getOpeningTrailing() {
        return openingTrailing;
    }

    @NotNull
    public BasedSequence getClosingMarker() {
        return closingMarker;
    }

    @NotNull
    public BasedSequence getClosingTrailing() {
        return closingTrailing;
    }
}
