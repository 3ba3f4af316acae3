// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.uiDesigner.core;

import java.awt.Dimension;

import org.jetbrains.annotations.Nullable;

public class GridConstraints implements Cloneable {
    public static final int FILL_NONE = 0;
    public static final int FILL_HORIZONTAL = 1;
    public static final int FILL_VERTICAL = 2;
    public static final int FILL_BOTH = 3;

    public static final int ANCHOR_CENTER = 0;
    public static final int ANCHOR_NORTH = 1;
    public static final int ANCHOR_SOUTH = 2;
    public static final int ANCHOR_EAST = 4;
    public static final int ANCHOR_WEST = 8;
    public static final int ANCHOR_NORTHEAST = ANCHOR_NORTH | ANCHOR_EAST;
    public static final int ANCHOR_SOUTHEAST = ANCHOR_SOUTH | ANCHOR_EAST;
    public static final int ANCHOR_SOUTHWEST = ANCHOR_SOUTH | ANCHOR_WEST;
    public static final int ANCHOR_NORTHWEST = ANCHOR_NORTH | ANCHOR_WEST;

    public static final int SIZEPOLICY_FIXED = 0;
    public static final int SIZEPOLICY_CAN_SHRINK = 1;
    public static final int SIZEPOLICY_CAN_GROW = 2;
    public static final int SIZEPOLICY_WANT_GROW = 4;

    public final int row;
    public final int column;
    public final int rowSpan;
    public final int colSpan;
    public final int anchor;
    public final int fill;
    public final int hSizePolicy;
    public final int vSizePolicy;
    @Nullable public final Dimension minimumSize;
    @Nullable public final Dimension preferredSize;
    @Nullable public final Dimension maximumSize;
    public final int indent;

    public GridConstraints(int row, int column, int rowSpan, int colSpan, int anchor, int fill, int hSizePolicy, int vSizePolicy,
            @Nullable Dimension minimumSize, @Nullable Dimension preferredSize, @Nullable Dimension maximumSize) {
        this(row, column, rowSpan, colSpan, anchor, fill, hSizePolicy, vSizePolicy, minimumSize, preferredSize, maximumSize, 0, false);
    }

    public GridConstraints(int row, int column, int rowSpan, int colSpan, int anchor, int fill, int hSizePolicy, int vSizePolicy,
            @Nullable Dimension minimumSize, @Nullable Dimension preferredSize, @Nullable Dimension maximumSize, int indent) {
        this(row, column, rowSpan, colSpan, anchor, fill, hSizePolicy, vSizePolicy, minimumSize, preferredSize, maximumSize, indent, false);
    }

    /**
     * The useParentLayout flag is accepted but dropped, while the IDE's class keeps it.
     */
    public GridConstraints(int row, int column, int rowSpan, int colSpan, int anchor, int fill, int hSizePolicy, int vSizePolicy,
            @Nullable Dimension minimumSize, @Nullable Dimension preferredSize, @Nullable Dimension maximumSize, int indent, boolean useParentLayout) {
        this.row = row;
        this.column = column;
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
        this.anchor = anchor;
        this.fill = fill;
        this.hSizePolicy = hSizePolicy;
        this.vSizePolicy = vSizePolicy;
        this.minimumSize = minimumSize;
        this.preferredSize = preferredSize;
        this.maximumSize = maximumSize;
        this.indent = indent;
    }
}
