// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.format;

import com.vladsch.flexmark.util.sequence.BasedSequence;

import org.jetbrains.annotations.NotNull;

/**
 * One cell: its chars between the pipes and its text, the chars trimmed; both keep their offsets.
 */
public class TableCell {
    public static final TableCell EMPTY = new TableCell(BasedSequence.EMPTY);

    @NotNull public final BasedSequence chars;
    @NotNull public final BasedSequence text;

    public TableCell(@NotNull BasedSequence chars) {
        this(chars, chars.trim());
    }

    public TableCell(@NotNull BasedSequence chars, @NotNull BasedSequence text) {
        this.chars = chars;
        this.text = text;
    }

    @NotNull
    public BasedSequence getText() {
        return text;
    }
}
