// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings.api;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.vladsch.flexmark.util.data.DataKey;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the settings containers which extension they hold (isAvailableIn), which of them reads it
 * from its state (isLoadedBy) and which writes it (isSavedBy).
 */
public interface MdSettingsExtensionProvider<T extends MdSettingsExtension<T>> {
    ExtensionPointName<MdSettingsExtensionProvider<?>> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.settingsExtensionProvider");

    @NotNull
    T create();

    @NotNull
    DataKey<T> getKey();

    boolean isAvailableIn(Object container);

    default boolean isLoadedBy(Object container) {
        return isAvailableIn(container);
    }

    default boolean isSavedBy(Object container) {
        return isAvailableIn(container);
    }
}
