// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings.api;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a section to a base settings page: the page asks each provider whether it belongs under it.
 */
public interface MdSettingsFormExtensionProvider<S, H> {
    ExtensionPointName<MdSettingsFormExtensionProvider<?, ?>> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.settingsFormExtensionProvider");

    @NotNull
    MdSettingsComponent<H> createComponent(S settings, RenderingProfileSynchronizer profileSynchronizer, Object parent);

    boolean isAvailable(@NotNull Object parent);

    @NotNull
    String getExtensionName();
}
