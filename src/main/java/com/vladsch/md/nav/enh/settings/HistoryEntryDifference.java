/*
 * Immutable result that records how a history entry differs from its table. It holds flags for
 * JSON type and column order, plus optional bags that count extra columns on the entry side and
 * the table side.
 */
package com.vladsch.md.nav.enh.settings;

import com.vladsch.md.nav.util.CountingBag;

import org.jetbrains.annotations.Nullable;

public class HistoryEntryDifference {
    private final boolean jsonType;
    private final boolean columnOrder;
    @Nullable
    private final CountingBag<String> extraEntryColumns;
    @Nullable
    private final CountingBag<String> extraTableColumns;

    public HistoryEntryDifference(boolean jsonType, boolean columnOrder, @Nullable CountingBag<String> extraEntryColumns, @Nullable CountingBag<String> extraTableColumns) {
        this.jsonType = jsonType;
        this.columnOrder = columnOrder;
        // An empty bag is stored as null, just like a missing one. A caller therefore only needs a
        // null check: a non-null getter result always holds at least one counted column.
        this.extraEntryColumns = (extraEntryColumns == null || extraEntryColumns.isEmpty()) ? null : extraEntryColumns;
        this.extraTableColumns = (extraTableColumns == null || extraTableColumns.isEmpty()) ? null : extraTableColumns;
    }

    public boolean isJsonType() {
        return jsonType;
    }

    public boolean isColumnOrder() {
        return columnOrder;
    }

    @Nullable
    public CountingBag<String> getExtraEntryColumns() {
        return extraEntryColumns;
    }

    @Nullable
    public CountingBag<String> getExtraTableColumns() {
        return extraTableColumns;
    }
}
