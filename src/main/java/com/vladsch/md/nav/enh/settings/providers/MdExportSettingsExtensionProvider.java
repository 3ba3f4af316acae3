/*
 * Registers MdHtmlExportSettings as a settings extension stored under MdHtmlExportSettings.KEY and
 * created fresh on demand. It is offered only inside rendering profiles, and it is saved by either
 * a rendering profile or the enhanced project settings manager.
 */
package com.vladsch.md.nav.enh.settings.providers;

import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.enh.settings.MdEnhProjectSettingsManager;
import com.vladsch.md.nav.enh.settings.MdHtmlExportSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.api.MdSettingsExtensionProvider;

import org.jetbrains.annotations.NotNull;

public class MdExportSettingsExtensionProvider implements MdSettingsExtensionProvider<MdHtmlExportSettings> {

    @NotNull
    @Override
    public MdHtmlExportSettings create() {
        // Each call builds a new instance rather than returning a shared one.
        return new MdHtmlExportSettings();
    }

    @NotNull
    @Override
    public DataKey<MdHtmlExportSettings> getKey() {
        return MdHtmlExportSettings.KEY;
    }

    @Override
    public boolean isAvailableIn(Object container) {
        return container instanceof MdRenderingProfile;
    }

    @Override
    public boolean isSavedBy(Object container) {
        return container instanceof MdEnhProjectSettingsManager
                || container instanceof MdRenderingProfile;
    }
}
