// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.format;

import com.vladsch.flexmark.formatter.MarkdownWriter;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pipe table: its rows of cells (header rows, the separator row with the column alignments, body
 * rows) and its caption, parsed from its chars and written back formatted.
 */
public class MarkdownTable {
    public enum CellAlignment {NONE, LEFT, CENTER, RIGHT}

    private static final Pattern SEPARATOR_CELL = Pattern.compile(":?-+:?");
    private static final Pattern NUMBER = Pattern.compile("([-+]?\\d+(?:\\.\\d*)?)(.*)");

    /** every line of the table but the caption, in order */
    @NotNull public final List<List<TableCell>> rows;
    /** the index of the separator row in rows, -1 when there is none */
    public int separatorRow;
    /** the caption's text between its brackets, null when there is none */
    @Nullable public BasedSequence caption;
    @NotNull public final TableFormatOptions options;
    /** the chars it was parsed from, NULL for a table made by a transform */
    @NotNull public final BasedSequence chars;
    private final Map<Integer, Integer> myCellTextOffsets = new HashMap<>();

    public MarkdownTable(@NotNull List<List<TableCell>> rows, int separatorRow, @Nullable BasedSequence caption, @NotNull TableFormatOptions options, @NotNull BasedSequence chars) {
        this.rows = rows;
        this.separatorRow = separatorRow;
        this.caption = caption;
        this.options = options;
        this.chars = chars;
    }

    @NotNull
    public static MarkdownTable of(@NotNull BasedSequence chars, @NotNull TableFormatOptions options) {
        List<List<TableCell>> rows = new ArrayList<>();
        int separatorRow = -1;
        BasedSequence caption = null;
        int start = 0;
        while (start <= chars.length()) {
            int end = start;
            while (end < chars.length() && chars.charAt(end) != '\n') end++;
            BasedSequence line = chars.subSequence(start, end).trim();
            if (line.length() > 0) {
                if (!rows.isEmpty() && line.charAt(0) == '[' && line.charAt(line.length() - 1) == ']' && line.indexOf('|') == -1) {
                    caption = line.subSequence(1, line.length() - 1);
                } else {
                    List<TableCell> cells = splitCells(line);
                    if (separatorRow == -1 && isSeparator(cells)) separatorRow = rows.size();
                    rows.add(cells);
                }
            }
            start = end + 1;
        }
        return new MarkdownTable(rows, separatorRow, caption, options, chars);
    }

    @NotNull
    private static List<TableCell> splitCells(@NotNull BasedSequence line) {
        List<TableCell> cells = new ArrayList<>();
        int i = line.charAt(0) == '|' ? 1 : 0;
        int cellStart = i;
        for (; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '|') {
                cells.add(new TableCell(line.subSequence(cellStart, i)));
                cellStart = i + 1;
            }
        }
        if (cellStart < line.length() || cells.isEmpty()) cells.add(new TableCell(line.subSequence(Math.min(cellStart, line.length()))));
        return cells;
    }

    private static boolean isSeparator(@NotNull List<TableCell> cells) {
        for (TableCell cell : cells) {
            if (!SEPARATOR_CELL.matcher(cell.text).matches()) return false;
        }
        return true;
    }

    public int getColumnCount() {
        int columns = 0;
        for (List<TableCell> row : rows) columns = Math.max(columns, row.size());
        return columns;
    }

    @NotNull
    public TableCell getCell(int row, int column) {
        List<TableCell> cells = rows.get(row);
        return column < cells.size() ? cells.get(column) : TableCell.EMPTY;
    }

    @NotNull
    public CellAlignment getAlignment(int column) {
        if (separatorRow < 0 || column >= rows.get(separatorRow).size()) return CellAlignment.NONE;
        BasedSequence marker = rows.get(separatorRow).get(column).text;
        boolean left = marker.charAt(0) == ':';
        boolean right = marker.charAt(marker.length() - 1) == ':';
        return left && right ? CellAlignment.CENTER : right ? CellAlignment.RIGHT : left ? CellAlignment.LEFT : CellAlignment.NONE;
    }

    /**
     * The offset in the text last appended where the text of the cell starts, null when it wasn't written.
     */
    @Nullable
    public Integer getCellTextOffset(int row, int column) {
        return myCellTextOffsets.get(row << 16 | column);
    }

    /**
     * Rows become columns; the first headerRows of them are the header.
     */
    @NotNull
    public MarkdownTable transposed(int headerRows) {
        List<List<TableCell>> result = new ArrayList<>();
        int columns = getColumnCount();
        for (int c = 0; c < columns; c++) {
            List<TableCell> row = new ArrayList<>();
            for (int r = 0; r < rows.size(); r++) {
                if (r != separatorRow) row.add(getCell(r, c));
            }
            result.add(row);
        }
        int separator = Math.min(headerRows, result.size());
        List<TableCell> separatorCells = new ArrayList<>();
        for (int i = 0; i < rows.size() - (separatorRow < 0 ? 0 : 1); i++) separatorCells.add(new TableCell(BasedSequence.of("---")));
        result.add(separator, separatorCells);
        return new MarkdownTable(result, separator, caption, options.copy(), BasedSequence.NULL);
    }

    /**
     * The body rows ordered by the column sorts, the first deciding; a numeric sort puts numbers first, in
     * order of their value, then the other cells as text. A number followed by text counts as a number
     * when the suffix tester accepts that text.
     */
    @NotNull
    public MarkdownTable sorted(@NotNull ColumnSort[] columnSorts, int sortOptions, @Nullable Predicate<String> suffixTester) {
        int bodyStart = separatorRow + 1;
        List<List<TableCell>> body = new ArrayList<>(rows.subList(bodyStart, rows.size()));
        Comparator<List<TableCell>> comparator = (a, b) -> 0;
        for (ColumnSort columnSort : columnSorts) {
            Comparator<List<TableCell>> columnComparator = (a, b) -> compareCells(cellText(a, columnSort.column), cellText(b, columnSort.column), columnSort.sort, suffixTester);
            comparator = comparator.thenComparing(columnComparator);
        }
        body.sort(comparator);
        List<List<TableCell>> result = new ArrayList<>(rows.subList(0, bodyStart));
        result.addAll(body);
        return new MarkdownTable(result, separatorRow, caption, options.copy(), BasedSequence.NULL);
    }

    @NotNull
    private static String cellText(@NotNull List<TableCell> row, int column) {
        return column < row.size() ? row.get(column).text.toString() : "";
    }

    private static int compareCells(@NotNull String a, @NotNull String b, @NotNull ColumnSort.Sort sort, @Nullable Predicate<String> suffixTester) {
        int direction = sort.isDescending() ? -1 : 1;
        if (sort.isNumeric()) {
            Double numberA = numericValue(a, suffixTester);
            Double numberB = numericValue(b, suffixTester);
            if (numberA != null && numberB != null) return direction * Double.compare(numberA, numberB);
            if (numberA != null || numberB != null) return numberA != null ? -1 : 1;
        }
        int result = String.CASE_INSENSITIVE_ORDER.compare(a, b);
        return direction * (result != 0 ? result : a.compareTo(b));
    }

    @Nullable
    private static Double numericValue(@NotNull String text, @Nullable Predicate<String> suffixTester) {
        Matcher matcher = NUMBER.matcher(text.trim());
        if (!matcher.matches()) return null;
        String suffix = matcher.group(2).trim();
        if (!suffix.isEmpty() && (suffixTester == null || !suffixTester.test(suffix))) return null;
        return Double.parseDouble(matcher.group(1));
    }

    @NotNull
    public MarkdownTable deleteRows(int row, int count) {
        for (int i = 0; i < count && row < rows.size(); i++) rows.remove(row);
        if (separatorRow > row) separatorRow = Math.max(row, separatorRow - count);
        return this;
    }

    @NotNull
    public MarkdownTable deleteColumns(int column, int count) {
        for (List<TableCell> row : rows) {
            for (int i = 0; i < count && column < row.size(); i++) row.remove(column);
        }
        return this;
    }

    /**
     * The cell offset info of an offset in the chars the table was parsed from.
     */
    @NotNull
    public TableCellOffsetInfo getCellOffsetInfo(int offset) {
        for (int r = 0; r < rows.size(); r++) {
            List<TableCell> cells = rows.get(r);
            BasedSequence last = cells.get(cells.size() - 1).chars;
            int end = last.getEndOffset() + (last.getBaseSequence().safeCharAt(last.getEndOffset()) == '|' ? 1 : 0);
            if (offset < cells.get(0).chars.getStartOffset() - 1 || offset > end) continue;
            int column = 0;
            while (column + 1 < cells.size() && offset > cells.get(column).chars.getEndOffset()) column++;
            return new TableCellOffsetInfo(this, offset, r, column);
        }
        return new TableCellOffsetInfo(this, offset, -1, -1);
    }

    public void appendTable(@NotNull MarkdownWriter out) {
        CharWidthProvider widthProvider = options.charWidthProvider;
        int columns = getColumnCount();
        CellAlignment[] alignments = new CellAlignment[columns];
        int[] widths = new int[columns];
        for (int c = 0; c < columns; c++) {
            CellAlignment alignment = getAlignment(c);
            if (options.leftAlignMarker == TableFormatOptions.ADD && alignment == CellAlignment.NONE) alignment = CellAlignment.LEFT;
            if (options.leftAlignMarker == TableFormatOptions.REMOVE && alignment == CellAlignment.LEFT) alignment = CellAlignment.NONE;
            alignments[c] = alignment;
            widths[c] = 3 * widthProvider.getCharWidth('-');
        }
        for (int r = 0; r < rows.size(); r++) {
            if (r == separatorRow) continue;
            List<TableCell> cells = rows.get(r);
            for (int c = 0; c < cells.size(); c++) widths[c] = Math.max(widths[c], widthProvider.getStringWidth(cells.get(c).text));
        }

        String space = options.spaceAroundPipes ? " " : "";
        myCellTextOffsets.clear();
        for (int r = 0; r < rows.size(); r++) {
            List<TableCell> cells = rows.get(r);
            int cellCount = options.fillMissingColumns ? columns : cells.size();
            StringBuilder line = new StringBuilder(options.leadTrailPipes ? "|" : "");
            for (int c = 0; c < cellCount; c++) {
                if (c > 0) line.append('|');
                TableCell cell = c < cells.size() ? cells.get(c) : TableCell.EMPTY;
                if (!options.adjustColumnWidth && !options.trimCells && cell != TableCell.EMPTY) {
                    int lead = cell.text.getStartOffset() - cell.chars.getStartOffset();
                    myCellTextOffsets.put(r << 16 | c, out.offset() + line.length() + Math.max(lead, 0));
                    line.append(cell.chars);
                } else if (r == separatorRow) {
                    int dashes = options.adjustColumnWidth ? widths[c] / widthProvider.getCharWidth('-') : 3;
                    CellAlignment alignment = alignments[c];
                    String marker = (alignment == CellAlignment.LEFT || alignment == CellAlignment.CENTER ? ":" : "-") + "-".repeat(dashes - 2)
                            + (alignment == CellAlignment.RIGHT || alignment == CellAlignment.CENTER ? ":" : "-");
                    myCellTextOffsets.put(r << 16 | c, out.offset() + line.length() + space.length());
                    line.append(space).append(marker).append(space);
                } else {
                    int pad = options.adjustColumnWidth ? Math.round((float) (widths[c] - widthProvider.getStringWidth(cell.text)) / widthProvider.getSpaceWidth()) : 0;
                    CellAlignment alignment = options.applyColumnAlignment ? alignments[c] : CellAlignment.NONE;
                    int before = alignment == CellAlignment.RIGHT ? pad : alignment == CellAlignment.CENTER ? pad / 2 : 0;
                    line.append(space).append(" ".repeat(before));
                    myCellTextOffsets.put(r << 16 | c, out.offset() + line.length());
                    line.append(cell.text).append(" ".repeat(pad - before)).append(space);
                }
            }
            if (options.leadTrailPipes) line.append('|');
            else while (line.length() > 0 && line.charAt(line.length() - 1) == ' ') line.setLength(line.length() - 1);
            out.append(line).line();
        }

        if (options.caption != TableFormatOptions.REMOVE && (caption != null || options.caption == TableFormatOptions.ADD)) {
            String text = caption == null ? "" : caption.toString();
            if (options.captionSpaces == TableFormatOptions.ADD) text = " " + text.trim() + " ";
            else if (options.captionSpaces == TableFormatOptions.REMOVE) text = text.trim();
            out.append("[").append(text).append("]").line();
        }
    }
}
