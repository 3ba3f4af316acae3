/*
 * Registers MdEnhPreviewSettings under MdEnhPreviewSettings.KEY, and create returns a new instance
 * on each call. isAvailableIn accepts only MdPreviewSettings containers, while isSavedBy accepts
 * MdEnhProjectSettingsManager or MdRenderingProfile. The container that carries the values is
 * therefore never one of the containers that save them.
 */
package com.vladsch.md.nav.enh.settings.providers;

import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.enh.settings.MdEnhPreviewSettings;
import com.vladsch.md.nav.enh.settings.MdEnhProjectSettingsManager;
import com.vladsch.md.nav.settings.MdPreviewSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.api.MdSettingsExtensionProvider;

import org.jetbrains.annotations.NotNull;

public class MdEnhPreviewSettingsExtensionProvider implements MdSettingsExtensionProvider<MdEnhPreviewSettings> {
    @NotNull
    @Override
    public MdEnhPreviewSettings create() {
        return new MdEnhPreviewSettings();
    }

    @NotNull
    @Override
    public DataKey<MdEnhPreviewSettings> getKey() {
        return MdEnhPreviewSettings.KEY;
    }

    @Override
    public boolean isAvailableIn(Object container) {
        // A container of any other type, and null, gets false.
        return container instanceof MdPreviewSettings;
    }

    @Override
    public boolean isSavedBy(Object container) {
        // saved with the profile that holds these preview settings, like the other profile extensions
        return container instanceof MdEnhProjectSettingsManager
                || container instanceof MdRenderingProfile;
    }
}
