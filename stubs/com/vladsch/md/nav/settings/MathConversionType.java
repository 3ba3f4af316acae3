// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings;

import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;

import org.jetbrains.annotations.NotNull;

/**
 * How math in the Markdown is shown in HTML.
 */
public enum MathConversionType implements ComboBoxAdaptable<MathConversionType> {
    NONE(0, "None"),
    KATEX(1, "KaTeX"),
    ;

    public final int intValue;
    @NotNull public final String displayName;

    MathConversionType(int intValue, @NotNull String displayName) {
        this.intValue = intValue;
        this.displayName = displayName;
    }

    public static final ComboBoxAdaptable.Static<MathConversionType> ADAPTER = new ComboBoxAdaptable.Static<>(new ComboBoxAdapterImpl<>(KATEX));

    @NotNull @Override public ComboBoxAdapter<MathConversionType> getAdapter() { return ADAPTER; }

    @Override public int getIntValue() { return intValue; }

    @NotNull @Override public String getDisplayName() { return displayName; }

    @NotNull @Override public MathConversionType[] getValues() { return values(); }
}
