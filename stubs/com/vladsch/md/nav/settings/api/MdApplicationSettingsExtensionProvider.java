// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings.api;

import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * Called when the application settings start, so an extension can start its own settings services.
 */
public interface MdApplicationSettingsExtensionProvider {
    ExtensionPointName<MdApplicationSettingsExtensionProvider> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.applicationSettingsExtensionProvider");

    void initializeApplicationSettingsService();
}
