// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.highlighter.api;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MdColorSettingsExtension {
    ExtensionPointName<MdColorSettingsExtension> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.colorSettingsExtension");

    /**
     * The page's sample text, or null to keep the base one.
     */
    @Nullable
    String getDemoText();

    void addTextAttributes(@NotNull MdColorSettings colorSettings);

    interface MdColorSettings {
        void addTextAttributesKey(@NotNull String displayName, @NotNull TextAttributesKey key);
    }
}
