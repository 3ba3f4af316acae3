// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.vladsch.md.nav.highlighter.api.MdColorSettingsExtension;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The Markdown page of the colour scheme settings: the attribute keys it lists, by display name,
 * and the demo text it highlights. The colour settings extensions add to both.
 */
public class MdColorSettingsPage {
    @NotNull
    public Map<String, TextAttributesKey> getAttributeDescriptors() {
        Map<String, TextAttributesKey> descriptors = new LinkedHashMap<>();
        descriptors.put("Bold", MdHighlighterColors.getInstance().BOLD_ATTR_KEY);
        for (MdColorSettingsExtension extension : MdColorSettingsExtension.EP_NAME.getExtensionList()) {
            extension.addTextAttributes(descriptors::put);
        }
        return descriptors;
    }

    @NotNull
    public String getDemoText() {
        for (MdColorSettingsExtension extension : MdColorSettingsExtension.EP_NAME.getExtensionList()) {
            String demoText = extension.getDemoText();
            if (demoText != null) return demoText;
        }
        return "# Heading\n\nSome **bold** text.\n";
    }
}
