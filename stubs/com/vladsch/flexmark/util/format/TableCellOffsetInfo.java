// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.format;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An offset in a parsed table with the row and column it falls in (-1 outside the cells). The stops
 * are the ends of the cells' text, row by row, the separator row left out.
 */
public class TableCellOffsetInfo {
    @NotNull public final MarkdownTable table;
    public final int offset;
    public final int row;
    public final int column;

    public TableCellOffsetInfo(@NotNull MarkdownTable table, int offset, int row, int column) {
        this.table = table;
        this.offset = offset;
        this.row = row;
        this.column = column;
    }

    public boolean isSeparatorLine() {
        return row >= 0 && row == table.separatorRow;
    }

    public boolean isInsideCell() {
        return row >= 0 && column >= 0 && column < table.rows.get(row).size();
    }

    @NotNull
    public TableCell getTableCell() {
        return isInsideCell() ? table.rows.get(row).get(column) : TableCell.EMPTY;
    }

    @NotNull
    private List<TableCellOffsetInfo> getOffsetStops(@Nullable Predicate<TableCellOffsetInfo> stopFilter) {
        List<TableCellOffsetInfo> stops = new ArrayList<>();
        for (int r = 0; r < table.rows.size(); r++) {
            if (r == table.separatorRow) continue;
            List<TableCell> cells = table.rows.get(r);
            for (int c = 0; c < cells.size(); c++) {
                TableCell cell = cells.get(c);
                int stop = cell.text.length() > 0 ? cell.text.getEndOffset() : cell.chars.getStartOffset() + Math.min(1, cell.chars.length());
                TableCellOffsetInfo info = new TableCellOffsetInfo(table, stop, r, c);
                if (stopFilter == null || stopFilter.test(info)) stops.add(info);
            }
        }
        return stops;
    }

    private boolean isSameCell(@NotNull TableCellOffsetInfo other) {
        return row == other.row && column == other.column;
    }

    /**
     * The first stop after this offset, in another cell; past the last one, the end of the table.
     */
    @NotNull
    public TableCellOffsetInfo nextOffsetStop(@Nullable Predicate<TableCellOffsetInfo> stopFilter) {
        for (TableCellOffsetInfo stop : getOffsetStops(stopFilter)) {
            if (stop.offset > offset && !isSameCell(stop)) return stop;
        }
        return new TableCellOffsetInfo(table, table.chars.getEndOffset(), -1, -1);
    }

    /**
     * The last stop before this offset, in another cell; before the first one, the start of the table.
     */
    @NotNull
    public TableCellOffsetInfo previousOffsetStop(@Nullable Predicate<TableCellOffsetInfo> stopFilter) {
        List<TableCellOffsetInfo> stops = getOffsetStops(stopFilter);
        for (int i = stops.size(); i-- > 0; ) {
            if (stops.get(i).offset < offset && !isSameCell(stops.get(i))) return stops.get(i);
        }
        return new TableCellOffsetInfo(table, table.chars.getStartOffset(), -1, -1);
    }
}
