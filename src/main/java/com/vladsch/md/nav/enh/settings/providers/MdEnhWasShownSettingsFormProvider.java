/*
 * Plugs the enhanced part of the "was shown" settings into the application settings UI:
 * isAvailable admits only an MdWasShownSettingsForm parent, and createComponent then builds an
 * MdEnhWasShownSettingsForm over the given application settings and profile synchronizer, linked
 * to that parent form.
 */
package com.vladsch.md.nav.enh.settings.providers;

import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.enh.settings.MdEnhWasShownSettingsForm;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdApplicationSettingsHolder;
import com.vladsch.md.nav.settings.MdWasShownSettingsForm;
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer;
import com.vladsch.md.nav.settings.api.MdSettingsComponent;
import com.vladsch.md.nav.settings.api.MdSettingsFormExtensionProvider;

import org.jetbrains.annotations.NotNull;

public class MdEnhWasShownSettingsFormProvider implements MdSettingsFormExtensionProvider<MdApplicationSettings, MdApplicationSettingsHolder> {
    @Override
    @NotNull
    public MdSettingsComponent<MdApplicationSettingsHolder> createComponent(MdApplicationSettings settings, RenderingProfileSynchronizer profileSynchronizer, Object parent) {
        // A parent of any other type becomes null rather than failing the cast, so the form is
        // still built, just without a parent link.
        MdWasShownSettingsForm parentForm = parent instanceof MdWasShownSettingsForm ? (MdWasShownSettingsForm) parent : null;
        return new MdEnhWasShownSettingsForm(settings, profileSynchronizer, parentForm);
    }

    @NotNull
    @Override
    public String getExtensionName() {
        // The display title comes from the enhanced resource bundle.
        return MdEnhBundle.message("settings.enhanced.title");
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    @Override
    public boolean isAvailable(@NotNull Object parent) {
        return parent instanceof MdWasShownSettingsForm;
    }
}
