/*
 * Registers MdEnhHtmlSettings as an extension of the HTML settings, and each create call returns a
 * new instance keyed by MdEnhHtmlSettings.KEY. It is available in and loaded from MdHtmlSettings.
 */
package com.vladsch.md.nav.enh.settings.providers;

import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.enh.settings.MdEnhHtmlSettings;
import com.vladsch.md.nav.enh.settings.MdEnhProjectSettingsManager;
import com.vladsch.md.nav.settings.MdHtmlSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.api.MdSettingsExtensionProvider;

import org.jetbrains.annotations.NotNull;

public class MdEnhHtmlSettingsExtensionProvider implements MdSettingsExtensionProvider<MdEnhHtmlSettings> {
    @NotNull
    @Override
    public MdEnhHtmlSettings create() {
        return new MdEnhHtmlSettings();
    }

    @NotNull
    @Override
    public DataKey<MdEnhHtmlSettings> getKey() {
        return MdEnhHtmlSettings.KEY;
    }

    @Override
    public boolean isAvailableIn(Object container) {
        return container instanceof MdHtmlSettings;
    }

    @Override
    public boolean isLoadedBy(Object container) {
        return container instanceof MdHtmlSettings
                ;
    }

    @Override
    public boolean isSavedBy(Object container) {
        // It is saved in two places: by the enhanced project settings manager and by a rendering
        // profile. This differs from the debug and document extensions, which the local
        // application settings save.
        return container instanceof MdEnhProjectSettingsManager
                || container instanceof MdRenderingProfile
                ;
    }
}
