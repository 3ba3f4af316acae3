// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language;

import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;

import org.jetbrains.annotations.NotNull;

public enum TableCaptionActionType implements ComboBoxAdaptable<TableCaptionActionType> {
    AS_IS("As is"),
    ADD("Add"),
    REMOVE("Remove"),
    ;

    public final int intValue = ordinal();
    @NotNull public final String displayName;

    TableCaptionActionType(@NotNull String displayName) {
        this.displayName = displayName;
    }

    public static final ComboBoxAdaptable.Static<TableCaptionActionType> ADAPTER = new ComboBoxAdaptable.Static<>(new ComboBoxAdapterImpl<>(AS_IS));

    @NotNull @Override public ComboBoxAdapter<TableCaptionActionType> getAdapter() { return ADAPTER; }

    @Override public int getIntValue() { return intValue; }

    @NotNull @Override public String getDisplayName() { return displayName; }

    @NotNull @Override public TableCaptionActionType[] getValues() { return values(); }
}
