/*
 * Enumerates the paste behaviours labelled by the paste-image message keys, each with a stable
 * integer code and a localized label from the plugin's message bundle. Through ComboBoxAdaptable
 * and the shared static ADAPTER, the values can back a combo box whose default is INSERT_LINK.
 */
package com.vladsch.md.nav.enh.actions.handlers;

import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;

import org.jetbrains.annotations.NotNull;

public enum OnPasteType implements ComboBoxAdaptable<OnPasteType> {
    INSERT_LINK(0, MdEnhBundle.message("paste-image.on-paste-type.insert-image-link")),
    REPLACE_LINK_ELEMENT(1, MdEnhBundle.message("paste-image.on-paste-type.replace-link-element")),
    REPLACE_LINK_REF(2, MdEnhBundle.message("paste-image.on-paste-type.replace-link-ref")),
    REPLACE_FILE_CONTENT(3, MdEnhBundle.message("paste-image.on-paste-type.replace-file-content"));

    /**
     * Codes run 0 to 3 in declaration order, so each one equals its constant's ordinal.
     */
    public final int intValue;
    @NotNull public final String displayName;

    OnPasteType(final int intValue, @NotNull final String displayName) {
        this.intValue = intValue;
        this.displayName = displayName;
    }

    @Deprecated
    public int getIntValue() {
        return intValue;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Initialized after all constants exist, so INSERT_LINK can be passed in as the default
     * selection.
     */
    @SuppressWarnings("StaticInitializerReferencesSubClass")
    public static ComboBoxAdaptable.Static<OnPasteType> ADAPTER = new ComboBoxAdaptable.Static<>(new ComboBoxAdapterImpl<>(INSERT_LINK));

    @Override
    @NotNull
    public OnPasteType[] getValues() {
        //noinspection ConstantConditions
        return values();
    }

    @NotNull
    @Override
    public ComboBoxAdapter<OnPasteType> getAdapter() {
        //noinspection ConstantConditions
        return ADAPTER;
    }
}
