/*
 * Lists the interpolation choices for scaling a pasted image, each carrying a stable integer code,
 * a separate opType number and a localized label from the message bundle. As in OnPasteType, the
 * shared static ADAPTER lets the values back a combo box, here defaulting to BILINEAR.
 */
package com.vladsch.md.nav.enh.actions.handlers;

import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;

import org.jetbrains.annotations.NotNull;

public enum ScalingInterpolationType implements ComboBoxAdaptable<ScalingInterpolationType> {
    NEAREST_NEIGHBOR(0, 1, MdEnhBundle.message("paste-image.scale-interpolation-type.type-nearest-neighbor")),
    BILINEAR(1, 2, MdEnhBundle.message("paste-image.scale-interpolation-type.type-bilinear")),
    BICUBIC(2, 3, MdEnhBundle.message("paste-image.scale-interpolation-type.type-bicubic"));

    public final int intValue;
    @NotNull public final String displayName;
    /**
     * opType is kept apart from intValue: it runs 1 to 3 while intValue runs 0 to 2, so the two
     * must not be swapped when storing or applying a choice.
     */
    public final int opType;

    ScalingInterpolationType(final int intValue, final int opType, @NotNull final String displayName) {
        this.intValue = intValue;
        this.opType = opType;
        this.displayName = displayName;
    }

    public int getIntValue() {
        return intValue;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Initialized after the constants exist, so BILINEAR can be passed in as the default
     * selection.
     */
    @SuppressWarnings("StaticInitializerReferencesSubClass")
    public static ComboBoxAdaptable.Static<ScalingInterpolationType> ADAPTER = new ComboBoxAdaptable.Static<>(new ComboBoxAdapterImpl<>(BILINEAR));

    @Override
    @NotNull
    public ScalingInterpolationType[] getValues() {
        //noinspection ConstantConditions
        return values();
    }

    @NotNull
    @Override
    public ComboBoxAdapter<ScalingInterpolationType> getAdapter() {
        //noinspection ConstantConditions
        return ADAPTER;
    }
}
