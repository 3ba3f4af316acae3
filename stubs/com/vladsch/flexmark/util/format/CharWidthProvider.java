// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.format;

import org.jetbrains.annotations.NotNull;

/**
 * The widths of characters as they are shown, in any unit in which a space has getSpaceWidth(),
 * so that the table formatter can align columns of characters of unequal width.
 */
public interface CharWidthProvider {
    /**
     * Every character as wide as a space.
     */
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
