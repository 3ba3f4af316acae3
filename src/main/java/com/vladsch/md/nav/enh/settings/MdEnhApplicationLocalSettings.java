/*
 * Application-level settings service stored in its own local XML file, with state behaviour
 * inherited from MdEnhApplicationSettingsBase.
 */
package com.vladsch.md.nav.enh.settings;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.RoamingType;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

/**
 * RoamingType.DISABLED keeps this storage file out of settings roaming, so its values stay on the
 * current machine.
 */
@State(
        name = "MarkdownNavigatorEnhLocalSettings",
        storages = {
                @Storage(value = MdEnhApplicationLocalSettings.MARKDOWN_NAVIGATOR_ENH_LOCAL_XML, roamingType = RoamingType.DISABLED)
        }
)
public class MdEnhApplicationLocalSettings extends MdEnhApplicationSettingsBase {
    public static final String MARKDOWN_NAVIGATOR_ENH_LOCAL_XML = "markdown_navigator_enh.local.xml";

    public static MdEnhApplicationLocalSettings getInstance() {
        // The platform service manager creates and holds the single application-wide instance.
        return ApplicationManager.getApplication().getService(MdEnhApplicationLocalSettings.class);
    }
}
