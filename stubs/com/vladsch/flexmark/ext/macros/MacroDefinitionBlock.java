// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.macros;

import com.vladsch.flexmark.util.ast.Block;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import org.jetbrains.annotations.NotNull;

public class MacroDefinitionBlock extends Block {
    public BasedSequence openingMarker = BasedSequence.NULL;
    public BasedSequence name = BasedSequence.NULL;
    public BasedSequence closingMarker = BasedSequence.NULL;
    public BasedSequence contentChars = BasedSequence.NULL;

    @NotNull
    public BasedSequence getOpeningMarker() {
        return openingMarker;
    }

    @NotNull
    public BasedSequence getName() {
        return name;
    }

    @NotNull
    public BasedSequence getClosingMarker() {
        return closingMarker;
    }

    @NotNull
    public BasedSequence getContentChars() {
        return contentChars;
    }
}
