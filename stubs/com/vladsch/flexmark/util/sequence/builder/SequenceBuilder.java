// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.sequence.builder;

import com.vladsch.flexmark.util.sequence.BasedSequence;

import org.jetbrains.annotations.NotNull;

/**
 * Builds a sequence from appended text.
 */
public class SequenceBuilder {
    private final StringBuilder myText = new StringBuilder();

    @NotNull
    public static SequenceBuilder emptyBuilder() {
        return new SequenceBuilder();
    }

    @NotNull
    public SequenceBuilder append(char c) {
        myText.append(c);
        return this;
    }

    @NotNull
    public SequenceBuilder append(char c, int count) {
        for (int i = 0; i < count; i++) myText.append(c);
        return this;
    }

    @NotNull
    public SequenceBuilder append(@NotNull CharSequence chars) {
        myText.append(chars);
        return this;
    }

    public int length() {
        return myText.length();
    }

    @NotNull
    public BasedSequence toSequence() {
        // Here the sequence is based on the new string alone; flexmark's keeps offsets into its
        // base text.
        return BasedSequence.of(myText.toString());
    }

    @Override
    public String toString() {
        return myText.toString();
    }
}
