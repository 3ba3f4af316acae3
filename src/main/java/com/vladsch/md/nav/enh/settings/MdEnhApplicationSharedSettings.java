/*
 * Ties the base class's extension saving and loading to the state name
 * MarkdownNavigatorEnhSettings and the file named below. getInstance fetches it as an application
 * service.
 */
package com.vladsch.md.nav.enh.settings;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

/**
 * The enhanced application settings that roam with the user's settings.
 */
@State(
        name = "MarkdownNavigatorEnhSettings",
        storages = {
                @Storage(MdEnhApplicationSharedSettings.MARKDOWN_NAVIGATOR_ENH_XML)
        }
)
public class MdEnhApplicationSharedSettings extends MdEnhApplicationSettingsBase {
    // Kept as a constant so the @Storage annotation can use it.
    public static final String MARKDOWN_NAVIGATOR_ENH_XML = "markdown_navigator_enh.xml";

    public static MdEnhApplicationSharedSettings getInstance() {
        return ApplicationManager.getApplication().getService(MdEnhApplicationSharedSettings.class);
    }
}
