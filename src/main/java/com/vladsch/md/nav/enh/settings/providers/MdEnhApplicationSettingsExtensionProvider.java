/*
 * Runs when application settings are initialized and makes both enhanced application settings
 * services exist by calling getInstance. The results are thrown away, and the shared settings are
 * requested before the local ones.
 */
package com.vladsch.md.nav.enh.settings.providers;

import com.vladsch.md.nav.enh.settings.MdEnhApplicationLocalSettings;
import com.vladsch.md.nav.enh.settings.MdEnhApplicationSharedSettings;
import com.vladsch.md.nav.settings.api.MdApplicationSettingsExtensionProvider;

public class MdEnhApplicationSettingsExtensionProvider implements MdApplicationSettingsExtensionProvider {

    @Override
    public void initializeApplicationSettingsService() {
        // initialize our application settings service instances
        MdEnhApplicationSharedSettings.getInstance();
        MdEnhApplicationLocalSettings.getInstance();
    }
}
