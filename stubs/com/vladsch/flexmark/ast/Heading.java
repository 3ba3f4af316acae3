// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ast;

import com.vladsch.flexmark.util.ast.Block;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import org.jetbrains.annotations.NotNull;

public class Heading extends Block {
    public int level;
    public BasedSequence openingMarker = BasedSequence.NULL;
    public BasedSequence text = BasedSequence.NULL;
    public BasedSequence closingMarker = BasedSequence.NULL;

    @NotNull
    public BasedSequence getOpeningMarker() {
        return openingMarker;
    }

    @NotNull
    public BasedSequence getText() {
        return text;
    }

    @NotNull
    public BasedSequence getClosingMarker() {
        return closingMarker;
    }

    public int getLevel() {
        return level;
    }

    public boolean isAtxHeading() {
        return openingMarker.isNotNull();
    }

    public boolean isSetextHeading() {
        return openingMarker.isNull() && closingMarker.isNotNull();
    }
}
