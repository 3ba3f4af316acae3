// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language;

import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;

import org.jetbrains.annotations.NotNull;

/**
 * Whether a reformat adds, removes or keeps some text.
 */
public enum DiscretionaryText implements ComboBoxAdaptable<DiscretionaryText> {
    AS_IS(0, "As is"),
    ADD(1, "Add"),
    REMOVE(2, "Remove"),
    ;

    public final int intValue;
    @NotNull public final String displayName;

    DiscretionaryText(int intValue, @NotNull String displayName) {
        this.intValue = intValue;
        this.displayName = displayName;
    }

    public static final ComboBoxAdaptable.Static<DiscretionaryText> ADAPTER = new ComboBoxAdaptable.Static<>(new ComboBoxAdapterImpl<>(AS_IS));

    @NotNull @Override public ComboBoxAdapter<DiscretionaryText> getAdapter() { return ADAPTER; }

    @Override public int getIntValue() { return intValue; }

    @NotNull @Override public String getDisplayName() { return displayName; }

    @NotNull @Override public DiscretionaryText[] getValues() { return values(); }
}
