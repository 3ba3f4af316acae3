// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.formatter;

import org.jetbrains.annotations.NotNull;

/**
 * Collects formatted Markdown text line by line.
 */
public class MarkdownWriter {
    public static final int F_FORMAT_ALL = 0xFFFF;

    private final StringBuilder myText = new StringBuilder();

    public MarkdownWriter(int formatOptions) {
    }

    @NotNull
    public MarkdownWriter append(@NotNull CharSequence chars) {
        myText.append(chars);
        return this;
    }

    /**
     * Ends the current line unless nothing has been written on it.
     */
    @NotNull
    public MarkdownWriter line() {
        if (myText.length() > 0 && myText.charAt(myText.length() - 1) != '\n') myText.append('\n');
        return this;
    }

    public int offset() {
        return myText.length();
    }

    @NotNull
    @Override
    public String toString() {
        return myText.toString();
    }
}
