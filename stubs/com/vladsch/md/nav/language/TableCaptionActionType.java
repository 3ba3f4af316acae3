// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language;

import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;

import org.jetbrains.annotations.NotNull;

/**
 * What a reformat does with a table's caption.
 */
public enum TableCaptionActionType implements ComboBoxAdaptable<TableCaptionActionType> {
    AS_IS(0, "As is"),
    ADD(1, "Add"),
    REMOVE_EMPTY(2, "Remove empty"),
    REMOVE(3, "Remove"),
    ;

    public final int intValue;
    @NotNull public final String displayName;

    TableCaptionActionType(int intValue, @NotNull String displayName) {
        this.intValue = intValue;
        this.displayName = displayName;
    }

    public static final ComboBoxAdaptable.Static<TableCaptionActionType> ADAPTER = new ComboBoxAdaptable.Static<>(new ComboBoxAdapterImpl<>(AS_IS));

    @NotNull @Override public ComboBoxAdapter<TableCaptionActionType> getAdapter() { return ADAPTER; }

    @Override public int getIntValue() { return intValue; }

    @NotNull @Override public String getDisplayName() { return displayName; }

    @NotNull @Override public TableCaptionActionType[] getValues() { return values(); }
}
