// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.enumerated.reference;

import com.vladsch.flexmark.util.ast.Block;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import org.jetbrains.annotations.NotNull;

public class EnumeratedReferenceBlock extends Block {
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
}
