// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.abbreviation;

import com.vladsch.flexmark.util.ast.Block;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import org.jetbrains.annotations.NotNull;

/**
 * An abbreviation definition: *[abbreviation]: text
 */
public class AbbreviationBlock extends Block {
    @NotNull public BasedSequence abbreviation = BasedSequence.NULL;
    @NotNull public BasedSequence text = BasedSequence.NULL;
}
