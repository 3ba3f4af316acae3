// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.format;

import org.jetbrains.annotations.NotNull;

/**
 * One key of a table sort: a column and how its cells compare.
 */
public class ColumnSort {
    public enum Sort {
        ASCENDING, DESCENDING, ASCENDING_NUMERIC, DESCENDING_NUMERIC;

        public boolean isDescending() {
            return this == DESCENDING || this == DESCENDING_NUMERIC;
        }

        public boolean isNumeric() {
            return this == ASCENDING_NUMERIC || this == DESCENDING_NUMERIC;
        }
    }

    public final int column;
    @NotNull public final Sort sort;

    public ColumnSort(int column, @NotNull Sort sort) {
        this.column = column;
        this.sort = sort;
    }
}
