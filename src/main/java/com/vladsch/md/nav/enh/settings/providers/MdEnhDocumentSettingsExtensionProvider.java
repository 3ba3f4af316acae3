/*
 * Registers MdEnhDocumentSettings as an extension of the document settings, and each create call
 * returns a new instance keyed by MdEnhDocumentSettings.KEY. It is available in and loaded from
 * MdDocumentSettings.
 */
package com.vladsch.md.nav.enh.settings.providers;

import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.enh.settings.MdEnhApplicationLocalSettings;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.settings.MdDocumentSettings;
import com.vladsch.md.nav.settings.api.MdSettingsExtensionProvider;

import org.jetbrains.annotations.NotNull;

public class MdEnhDocumentSettingsExtensionProvider implements MdSettingsExtensionProvider<MdEnhDocumentSettings> {
    @NotNull
    @Override
    public MdEnhDocumentSettings create() {
        return new MdEnhDocumentSettings();
    }

    @NotNull
    @Override
    public DataKey<MdEnhDocumentSettings> getKey() {
        return MdEnhDocumentSettings.KEY;
    }

    @Override
    public boolean isAvailableIn(Object container) {
        return container instanceof MdDocumentSettings;
    }

    @Override
    public boolean isLoadedBy(Object container) {
        return container instanceof MdDocumentSettings
                ;
    }

    @Override
    public boolean isSavedBy(Object container) {
        // Only the local enhanced application settings save it, not the MdDocumentSettings
        // container that loads it.
        return container instanceof MdEnhApplicationLocalSettings;
    }
}
