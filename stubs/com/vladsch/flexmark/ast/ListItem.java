// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ast;

import com.vladsch.flexmark.util.ast.Block;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import com.vladsch.flexmark.parser.ListOptions;
import com.vladsch.flexmark.util.data.DataHolder;

import org.jetbrains.annotations.NotNull;

public abstract class ListItem extends Block implements ParagraphItemContainer {
    public boolean loose;
    public boolean hadBlankAfterItemParagraph;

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

    public boolean isLoose() {
        return loose;
    }

    public boolean isHadBlankAfterItemParagraph() {
        return hadBlankAfterItemParagraph;
    }

    /**
     * The paragraphs of a tight item are rendered without p tags.
     */
    @Override
    public boolean isParagraphWrappingDisabled(Paragraph node, ListOptions listOptions, DataHolder options) {
        return listOptions.isTightListItem(this);
    }
}
