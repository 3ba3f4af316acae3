/*
 * Choices for how a dropped link is inserted, offered in a settings combo box through one shared
 * static adapter. Each constant pairs a fixed integer code with a localized label. The predicates
 * group the choices, so callers can test for a behaviour instead of checking single constants.
 */
package com.vladsch.md.nav.enh.settings;

import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;

import org.jetbrains.annotations.NotNull;

public enum DroppedLinkInsertAsType implements ComboBoxAdaptable<DroppedLinkInsertAsType> {
    LINK(0, MdEnhBundle.message("dropped-link-insert.link")),
    REF_LINK(1, MdEnhBundle.message("dropped-link-insert.ref-link")),
    REFERENCE(2, MdEnhBundle.message("dropped-link-insert.reference")),
    ;

    /**
     * The code is set explicitly rather than taken from ordinal(), so reordering the constants
     * leaves each code unchanged.
     */
    final public int intValue;
    @NotNull final public String displayName;

    DroppedLinkInsertAsType(int intValue, @NotNull String displayName) {
        this.intValue = intValue;
        this.displayName = displayName;
    }

    public boolean isInsertLink() {return this == LINK;}

    /**
     * True for both REF_LINK and REFERENCE; use isInsertReferenceOnly to pick out REFERENCE alone.
     */
    public boolean isInsertRef() {return this == REF_LINK || this == REFERENCE;}

    public boolean isInsertReferenceOnly() {return this == REFERENCE;}

    public int getIntValue() {return intValue;}

    @NotNull public String getDisplayName() {return displayName;}

    @NotNull @Override public DroppedLinkInsertAsType[] getValues() { return values(); }

    /**
     * A single adapter is shared by every constant and returned from getAdapter; it is built
     * around LINK.
     */
    static public ComboBoxAdaptable.Static<DroppedLinkInsertAsType> ADAPTER = new ComboBoxAdaptable.Static<>(new ComboBoxAdapterImpl<DroppedLinkInsertAsType>(LINK));
    @NotNull  @Override public ComboBoxAdapter<DroppedLinkInsertAsType> getAdapter() { return ADAPTER; }
}
