/*
 * Adds an enhanced form to the HTML settings page when the parent is an MdHtmlSettingsForm. Unlike
 * the debug and editor form providers, the settings type here is RenderingProfileSynchronizer
 * itself. The form it builds works on an MdRenderingProfileHolder.
 */
package com.vladsch.md.nav.enh.settings.providers;

import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.enh.settings.MdEnhHtmlSettingsForm;
import com.vladsch.md.nav.settings.MdHtmlSettingsForm;
import com.vladsch.md.nav.settings.MdRenderingProfileHolder;
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer;
import com.vladsch.md.nav.settings.api.MdSettingsComponent;
import com.vladsch.md.nav.settings.api.MdSettingsFormExtensionProvider;

import org.jetbrains.annotations.NotNull;

public class MdEnhHtmlSettingsFormProvider implements MdSettingsFormExtensionProvider<RenderingProfileSynchronizer, MdRenderingProfileHolder> {
    @NotNull
    @Override
    public MdSettingsComponent<MdRenderingProfileHolder> createComponent(RenderingProfileSynchronizer settings, RenderingProfileSynchronizer profileSynchronizer, Object parent) {
        // Both the settings argument and the parent are ignored, and only the synchronizer is
        // passed to the form.
        return new MdEnhHtmlSettingsForm(profileSynchronizer);
    }

    @Override
    public boolean isAvailable(@NotNull Object parent) {
        return parent instanceof MdHtmlSettingsForm;
    }

    @NotNull
    @Override
    public String getExtensionName() {
        return MdEnhBundle.message("settings.enhanced.title");
    }
}
