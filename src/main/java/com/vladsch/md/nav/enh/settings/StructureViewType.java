/*
 * Three structure view modes, each with a fixed int value and a localized label. The modes are
 * offered in combo boxes through one shared adapter whose default is SIMPLE, and predicates let
 * callers test which mode is selected.
 */
package com.vladsch.md.nav.enh.settings;

import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;

import org.jetbrains.annotations.NotNull;

public enum StructureViewType implements ComboBoxAdaptable<StructureViewType> {
    /**
     * The int values are given explicitly as 1 to 3, apart from the ordinals, so reordering the
     * constants leaves getIntValue unchanged.
     */
    SIMPLE(1, MdEnhBundle.message("structure-view.simple")),
    TASKS(2, MdEnhBundle.message("structure-view.tasks")),
    DETAILS(3, MdEnhBundle.message("structure-view.details")),
    ;

    @NotNull public final String displayName;
    public final int intValue;
    /**
     * One adapter shared by all three constants, with SIMPLE as its fallback item.
     */
    public static ComboBoxAdaptable.Static<StructureViewType> ADAPTER = new Static<>(new ComboBoxAdapterImpl<>(SIMPLE));

    StructureViewType(int intValue, @NotNull String displayName) {
        this.intValue = intValue;
        this.displayName = displayName;
    }

    /**
     * An identity comparison is enough here because each enum constant is a single instance.
     */
    public boolean isSimple()  {
        return this == SIMPLE;
    }
    public boolean isTasks()  {
        return this == TASKS;
    }
    public boolean isDetails()  {
        return this == DETAILS;
    }

    @Override
    @NotNull
    public ComboBoxAdapter<StructureViewType> getAdapter() {
        return ADAPTER;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    @Override
    @NotNull
    public String getDisplayName() {
        return displayName;
    }

    @Override
    @NotNull
    public StructureViewType[] getValues() {return values();}
}
