// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.format;

import org.jetbrains.annotations.NotNull;

/**
 * How a table is written back: the code style's table settings. The three-way ones are 0 as is, 1 add, 2 remove.
 */
public class TableFormatOptions {
    public static final int AS_IS = 0;
    public static final int ADD = 1;
    public static final int REMOVE = 2;

    public boolean leadTrailPipes = true;
    public boolean spaceAroundPipes = true;
    public boolean adjustColumnWidth = true;
    public boolean applyColumnAlignment = true;
    public boolean fillMissingColumns = false;
    public boolean trimCells = false;
    public int leftAlignMarker = AS_IS;
    public int caption = AS_IS;
    public int captionSpaces = AS_IS;
    @NotNull public CharWidthProvider charWidthProvider = CharWidthProvider.NULL;

    @NotNull
    public TableFormatOptions copy() {
        TableFormatOptions copy = new TableFormatOptions();
        copy.leadTrailPipes = leadTrailPipes;
        copy.spaceAroundPipes = spaceAroundPipes;
        copy.adjustColumnWidth = adjustColumnWidth;
        copy.applyColumnAlignment = applyColumnAlignment;
        copy.fillMissingColumns = fillMissingColumns;
        copy.trimCells = trimCells;
        copy.leftAlignMarker = leftAlignMarker;
        copy.caption = caption;
        copy.captionSpaces = captionSpaces;
        copy.charWidthProvider = charWidthProvider;
        return copy;
    }
}
