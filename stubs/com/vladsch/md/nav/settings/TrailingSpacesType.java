// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings;

import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;

import org.jetbrains.annotations.NotNull;

public enum TrailingSpacesType implements ComboBoxAdaptable<TrailingSpacesType> {
    KEEP_ALL("Keep all"),
    KEEP_LINE_BREAK("Keep line break"),
    KEEP_NONE("Remove all"),
    ;

    public final int intValue = ordinal();
    @NotNull public final String displayName;

    TrailingSpacesType(@NotNull String displayName) {
        this.displayName = displayName;
    }

    public static final ComboBoxAdaptable.Static<TrailingSpacesType> ADAPTER = new ComboBoxAdaptable.Static<>(new ComboBoxAdapterImpl<>(KEEP_ALL));

    @NotNull @Override public ComboBoxAdapter<TrailingSpacesType> getAdapter() { return ADAPTER; }

    @Override public int getIntValue() { return intValue; }

    @NotNull @Override public String getDisplayName() { return displayName; }

    @NotNull @Override public TrailingSpacesType[] getValues() { return values(); }
}
