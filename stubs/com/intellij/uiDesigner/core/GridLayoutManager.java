// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager2;

import org.jetbrains.annotations.NotNull;

/**
 * Lays out a grid of rows and columns by handing each cell's constraints to a GridBagLayout;
 * components whose size policy wants to grow take the extra space.
 */
public class GridLayoutManager implements LayoutManager2 {
    private static final int DEFAULT_GAP = 5;
    private static final int INDENT_WIDTH = 10;

    private final GridBagLayout myLayout = new GridBagLayout();
    private final int myRowCount;
    private final int myColumnCount;
    private final Insets myMargin;
    private final int myHGap;
    private final int myVGap;

    public GridLayoutManager(int rowCount, int columnCount) {
        this(rowCount, columnCount, new Insets(0, 0, 0, 0), -1, -1);
    }

    public GridLayoutManager(int rowCount, int columnCount, @NotNull Insets margin, int hGap, int vGap) {
        myRowCount = rowCount;
        myColumnCount = columnCount;
        myMargin = margin;
        myHGap = hGap < 0 ? DEFAULT_GAP : hGap;
        myVGap = vGap < 0 ? DEFAULT_GAP : vGap;
    }

    /**
     * The same-size flags are ignored, unlike the IDE's layout, which gives equal sizes to columns
     * or rows when they are set.
     */
    public GridLayoutManager(int rowCount, int columnCount, @NotNull Insets margin, int hGap, int vGap, boolean sameSizeHorizontally, boolean sameSizeVertically) {
        this(rowCount, columnCount, margin, hGap, vGap);
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        GridConstraints grid = (GridConstraints) constraints;
        GridBagConstraints bag = new GridBagConstraints();
        bag.gridx = grid.column;
        bag.gridy = grid.row;
        bag.gridwidth = grid.colSpan;
        bag.gridheight = grid.rowSpan;
        bag.weightx = weight(grid.hSizePolicy);
        bag.weighty = weight(grid.vSizePolicy);
        bag.fill = grid.fill == GridConstraints.FILL_BOTH ? GridBagConstraints.BOTH
                : grid.fill == GridConstraints.FILL_HORIZONTAL ? GridBagConstraints.HORIZONTAL
                : grid.fill == GridConstraints.FILL_VERTICAL ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE;
        bag.anchor = anchor(grid.anchor);
        // Gaps become the top and left insets of each cell that is not in the first row or column,
        // and only edge cells get the margin. For example, a cell at row 1, column 0 with indent 2
        // gets a top inset of the vertical gap and a left inset of margin.left + 20.
        bag.insets = new Insets(grid.row == 0 ? myMargin.top : myVGap, (grid.column == 0 ? myMargin.left : myHGap) + grid.indent * INDENT_WIDTH,
                grid.row + grid.rowSpan >= myRowCount ? myMargin.bottom : 0, grid.column + grid.colSpan >= myColumnCount ? myMargin.right : 0);
        // Unlike the IDE's layout, which reads sizes from the constraints, this stub writes them
        // into the component itself; a negative width or height keeps the component's own value.
        if (grid.preferredSize != null && comp.getPreferredSize() != null) {
            Dimension size = comp.getPreferredSize();
            comp.setPreferredSize(new Dimension(grid.preferredSize.width >= 0 ? grid.preferredSize.width : size.width,
                    grid.preferredSize.height >= 0 ? grid.preferredSize.height : size.height));
        }
        if (grid.minimumSize != null) {
            Dimension size = comp.getMinimumSize();
            comp.setMinimumSize(new Dimension(grid.minimumSize.width >= 0 ? grid.minimumSize.width : size.width,
                    grid.minimumSize.height >= 0 ? grid.minimumSize.height : size.height));
        }
        myLayout.addLayoutComponent(comp, bag);
    }

    private static double weight(int sizePolicy) {
        // The IDE computes sizes itself, but this stub lets grid-bag weights approximate them.
        // Want-grow gives 1.0 and can-grow alone gives 0.01, so a want-grow cell takes nearly all
        // the extra space, and can-shrink has no effect.
        return (sizePolicy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1.0 : (sizePolicy & GridConstraints.SIZEPOLICY_CAN_GROW) != 0 ? 0.01 : 0.0;
    }

    private static int anchor(int anchor) {
        boolean north = (anchor & GridConstraints.ANCHOR_NORTH) != 0;
        boolean south = (anchor & GridConstraints.ANCHOR_SOUTH) != 0;
        boolean east = (anchor & GridConstraints.ANCHOR_EAST) != 0;
        boolean west = (anchor & GridConstraints.ANCHOR_WEST) != 0;
        if (north) return east ? GridBagConstraints.NORTHEAST : west ? GridBagConstraints.NORTHWEST : GridBagConstraints.NORTH;
        if (south) return east ? GridBagConstraints.SOUTHEAST : west ? GridBagConstraints.SOUTHWEST : GridBagConstraints.SOUTH;
        return east ? GridBagConstraints.EAST : west ? GridBagConstraints.WEST : GridBagConstraints.CENTER;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        myLayout.removeLayoutComponent(comp);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return myLayout.preferredLayoutSize(parent);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return myLayout.minimumLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void layoutContainer(Container parent) {
        myLayout.layoutContainer(parent);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
        myLayout.invalidateLayout(target);
    }
}
