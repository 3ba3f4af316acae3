/*
 * Registers MdAnnotatorSettings as an extension settings object. create returns a new instance
 * each time, and getKey gives the DataKey it is stored under. It is offered only inside an
 * MdRenderingProfile. Saving, however, is done both by a rendering profile and by the enhanced
 * project settings manager.
 */
package com.vladsch.md.nav.enh.settings.providers;

import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.enh.settings.MdAnnotatorSettings;
import com.vladsch.md.nav.enh.settings.MdEnhProjectSettingsManager;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.api.MdSettingsExtensionProvider;

import org.jetbrains.annotations.NotNull;

public class MdAnnotatorSettingsExtensionProvider implements MdSettingsExtensionProvider<MdAnnotatorSettings> {
    @NotNull
    @Override
    public MdAnnotatorSettings create() {
        return new MdAnnotatorSettings();
    }

    @NotNull
    @Override
    public DataKey<MdAnnotatorSettings> getKey() {
        return MdAnnotatorSettings.KEY;
    }

    @Override
    public boolean isAvailableIn(Object container) {
        return container instanceof MdRenderingProfile;
    }

    @Override
    public boolean isSavedBy(Object container) {
        return container instanceof MdEnhProjectSettingsManager
                || container instanceof MdRenderingProfile
                ;
    }
}
