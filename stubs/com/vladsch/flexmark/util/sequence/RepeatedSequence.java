// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.sequence;

import org.jetbrains.annotations.NotNull;

public final class RepeatedSequence {
    private RepeatedSequence() {
    }

    @NotNull
    public static BasedSequence repeatOf(char c, int count) {
        return BasedSequence.of(String.valueOf(c).repeat(Math.max(count, 0)));
    }

    @NotNull
    public static BasedSequence ofSpaces(int count) {
        return repeatOf(' ', count);
    }
}
