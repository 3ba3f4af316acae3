/*
 * Registers MdEnhDebugSettings as an extension of the debug settings, and each create call returns
 * a new instance keyed by MdEnhDebugSettings.KEY. It is available in and loaded from
 * MdDebugSettings. Only MdEnhApplicationLocalSettings saves it, so it is read from one container
 * and written by another.
 */
package com.vladsch.md.nav.enh.settings.providers;

import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.enh.settings.MdEnhApplicationLocalSettings;
import com.vladsch.md.nav.enh.settings.MdEnhDebugSettings;
import com.vladsch.md.nav.settings.MdDebugSettings;
import com.vladsch.md.nav.settings.api.MdSettingsExtensionProvider;

import org.jetbrains.annotations.NotNull;

public class MdEnhDebugSettingsExtensionProvider implements MdSettingsExtensionProvider<MdEnhDebugSettings> {
    @NotNull
    @Override
    public MdEnhDebugSettings create() {
        return new MdEnhDebugSettings();
    }

    @NotNull
    @Override
    public DataKey<MdEnhDebugSettings> getKey() {
        return MdEnhDebugSettings.KEY;
    }

    @Override
    public boolean isAvailableIn(Object container) {
        return container instanceof MdDebugSettings;
    }

    @Override
    public boolean isLoadedBy(Object container) {
        return container instanceof MdDebugSettings
                ;
    }

    @Override
    public boolean isSavedBy(Object container) {
        return container instanceof MdEnhApplicationLocalSettings;
    }
}
