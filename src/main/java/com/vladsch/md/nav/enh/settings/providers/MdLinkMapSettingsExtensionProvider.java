/*
 * Registers MdLinkMapSettings under MdLinkMapSettings.KEY, and create returns a new instance on
 * each call. Only rendering profiles carry it. Both a rendering profile and
 * MdEnhProjectSettingsManager answer true to isSavedBy, so a profile both carries and saves its
 * own link map.
 */
package com.vladsch.md.nav.enh.settings.providers;

import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.enh.settings.MdEnhProjectSettingsManager;
import com.vladsch.md.nav.enh.settings.fileref.MdLinkMapSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.api.MdSettingsExtensionProvider;

import org.jetbrains.annotations.NotNull;

public class MdLinkMapSettingsExtensionProvider implements MdSettingsExtensionProvider<MdLinkMapSettings> {
    @NotNull
    @Override
    public MdLinkMapSettings create() {
        return new MdLinkMapSettings();
    }

    @NotNull
    @Override
    public DataKey<MdLinkMapSettings> getKey() {
        return MdLinkMapSettings.KEY;
    }

    @Override
    public boolean isAvailableIn(Object container) {
        return container instanceof MdRenderingProfile;
    }

    @Override
    public boolean isSavedBy(Object container) {
        // Every other container type, and null, gets false.
        return container instanceof MdEnhProjectSettingsManager
                || container instanceof MdRenderingProfile;
    }
}
