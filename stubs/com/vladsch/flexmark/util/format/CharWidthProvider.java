// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.format;

import org.jetbrains.annotations.NotNull;

/**
 * The width of text when it is shown, so that padded table columns line up; NULL counts each char as one.
 */
public interface CharWidthProvider {
    CharWidthProvider NULL = new CharWidthProvider() {
        @Override
        public int getSpaceWidth() {
            return 1;
        }

        @Override
        public int getCharWidth(char c) {
            return 1;
        }
    };

    int getSpaceWidth();

    int getCharWidth(char c);

    default int getStringWidth(@NotNull CharSequence chars) {
        int width = 0;
        for (int i = 0; i < chars.length(); i++) width += getCharWidth(chars.charAt(i));
        return width;
    }
}
