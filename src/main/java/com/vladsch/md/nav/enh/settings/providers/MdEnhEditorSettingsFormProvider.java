/*
 * Adds an enhanced form to the editor settings page. isAvailable accepts only an
 * MdEditorSettingsForm parent. createComponent then builds an MdEnhEditorSettingsForm from the
 * application settings and the profile synchronizer, and that form works on an
 * MdApplicationSettingsHolder.
 */
package com.vladsch.md.nav.enh.settings.providers;

import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.enh.settings.MdEnhEditorSettingsForm;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdApplicationSettingsHolder;
import com.vladsch.md.nav.settings.MdEditorSettingsForm;
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer;
import com.vladsch.md.nav.settings.api.MdSettingsComponent;
import com.vladsch.md.nav.settings.api.MdSettingsFormExtensionProvider;

import org.jetbrains.annotations.NotNull;

public class MdEnhEditorSettingsFormProvider implements MdSettingsFormExtensionProvider<MdApplicationSettings, MdApplicationSettingsHolder> {
    @NotNull
    @Override
    public MdSettingsComponent<MdApplicationSettingsHolder> createComponent(MdApplicationSettings settings, RenderingProfileSynchronizer profileSynchronizer, Object parent) {
        // The parent argument is ignored, so the form depends only on the settings and the
        // synchronizer.
        return new MdEnhEditorSettingsForm(settings, profileSynchronizer);
    }

    @Override
    public boolean isAvailable(@NotNull Object parent) {
        return parent instanceof MdEditorSettingsForm;
    }

    @NotNull
    @Override
    public String getExtensionName() {
        // The title uses the same bundle key as the debug and HTML form providers.
        return MdEnhBundle.message("settings.enhanced.title");
    }
}
