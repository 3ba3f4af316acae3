// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.definition;

import com.vladsch.flexmark.util.ast.Block;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import org.jetbrains.annotations.NotNull;

public class DefinitionItem extends Block {
    public BasedSequence openingMarker = BasedSequence.NULL;

    @NotNull
    public BasedSequence getOpeningMarker() {
        return openingMarker;
    }
}
