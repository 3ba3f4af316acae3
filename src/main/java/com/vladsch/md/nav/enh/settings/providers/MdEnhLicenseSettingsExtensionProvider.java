/*
 * Registers MdEnhLicenseSettings as an extension of the local state of MdApplicationSettings, and
 * each create call returns a new instance keyed by MdEnhLicenseSettings.KEY.
 */
package com.vladsch.md.nav.enh.settings.providers;

import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.enh.settings.MdEnhApplicationLocalSettings;
import com.vladsch.md.nav.enh.settings.MdEnhLicenseSettings;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.api.MdSettingsExtensionProvider;

import org.jetbrains.annotations.NotNull;

public class MdEnhLicenseSettingsExtensionProvider implements MdSettingsExtensionProvider<MdEnhLicenseSettings> {
    @NotNull
    @Override
    public MdEnhLicenseSettings create() {
        return new MdEnhLicenseSettings();
    }

    @NotNull
    @Override
    public DataKey<MdEnhLicenseSettings> getKey() {
        return MdEnhLicenseSettings.KEY;
    }

    @Override
    public boolean isAvailableIn(Object container) {
        // It is available in and loaded from the nested LocalState type only, not the
        // MdApplicationSettings object itself.
        return container instanceof MdApplicationSettings.LocalState;
    }

    @Override
    public boolean isLoadedBy(Object container) {
        return container instanceof MdApplicationSettings.LocalState
                ;
    }

    @Override
    public boolean isSavedBy(Object container) {
        // Only the local enhanced application settings save it.
        return container instanceof MdEnhApplicationLocalSettings;
    }
}
