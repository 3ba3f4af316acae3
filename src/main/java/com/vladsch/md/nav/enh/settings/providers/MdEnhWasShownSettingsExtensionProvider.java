/*
 * Registers MdEnhWasShownSettings under MdEnhWasShownSettings.KEY, and create returns a new
 * instance on each call. isAvailableIn accepts only MdWasShownSettings containers, and isSavedBy
 * accepts only MdEnhApplicationSharedSettings. Unlike the two profile extension providers, neither
 * a rendering profile nor the project settings manager saves it.
 */
package com.vladsch.md.nav.enh.settings.providers;

import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.enh.settings.MdEnhApplicationSharedSettings;
import com.vladsch.md.nav.enh.settings.MdEnhWasShownSettings;
import com.vladsch.md.nav.settings.MdWasShownSettings;
import com.vladsch.md.nav.settings.api.MdSettingsExtensionProvider;

import org.jetbrains.annotations.NotNull;

public class MdEnhWasShownSettingsExtensionProvider implements MdSettingsExtensionProvider<MdEnhWasShownSettings> {
    @NotNull
    @Override
    public MdEnhWasShownSettings create() {
        return new MdEnhWasShownSettings();
    }

    @NotNull
    @Override
    public DataKey<MdEnhWasShownSettings> getKey() {
        return MdEnhWasShownSettings.KEY;
    }

    @Override
    public boolean isAvailableIn(Object container) {
        // Any other container type, and null, gets false.
        return container instanceof MdWasShownSettings;
    }

    @Override
    public boolean isSavedBy(Object container) {
        // which notices were shown roams with the user's settings
        return container instanceof MdEnhApplicationSharedSettings;
    }
}
