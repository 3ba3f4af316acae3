/*
 * Choices for what Tab does on an empty list item, offered in a settings combo box through one
 * shared static adapter. Each constant takes its integer code from its position and carries a
 * localized label. The predicates test a single choice or group the two empty-item-only choices.
 */
package com.vladsch.md.nav.enh.settings;

import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("WeakerAccess")
public enum EmptyListItemTabActionType implements ComboBoxAdaptable<EmptyListItemTabActionType> {
    ITEM_ONLY_CYCLE(MdEnhBundle.message("tab.list-item-action.empty-item.cycle")),
    ITEM_ONLY(MdEnhBundle.message("tab.list-item-action.empty-item.item")),
    WITH_SUB_ITEMS(MdEnhBundle.message("tab.list-item-action.empty-item.sub-items")),
    ;

    public final int intValue;
    @NotNull
    public final String displayName;

    EmptyListItemTabActionType(@NotNull String displayName) {
        // The code equals the declaration position, so ITEM_ONLY_CYCLE is 0 and WITH_SUB_ITEMS is
        // 2. Inserting or reordering constants therefore changes the codes of the constants that
        // follow.
        intValue = ordinal();
        this.displayName = displayName;
    }

    public boolean isCycle() {return this == ITEM_ONLY_CYCLE;}

    public boolean isItemOnly() {return this == ITEM_ONLY;}

    public boolean isWithSubItems() {return this == WITH_SUB_ITEMS;}

    /**
     * True for ITEM_ONLY_CYCLE and ITEM_ONLY, and false only for WITH_SUB_ITEMS.
     */
    public boolean isOnlyEmptyItem() {return this == ITEM_ONLY_CYCLE || this == ITEM_ONLY;}

    public int getIntValue() {return intValue;}

    @NotNull public String getDisplayName() {return displayName;}

    @NotNull
    @Override
    public EmptyListItemTabActionType[] getValues() {return values();}

    /**
     * A single adapter is shared by every constant and returned from getAdapter; it is built
     * around ITEM_ONLY_CYCLE.
     */
    public static ComboBoxAdaptable.Static<EmptyListItemTabActionType> ADAPTER = new ComboBoxAdaptable.Static<EmptyListItemTabActionType>(new ComboBoxAdapterImpl<EmptyListItemTabActionType>(ITEM_ONLY_CYCLE));
    @NotNull
    @Override
    public ComboBoxAdapter<EmptyListItemTabActionType> getAdapter() {return ADAPTER;}
}
