// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.options;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * A settings page: the settings dialog creates its component, then calls reset, isModified and
 * apply, and disposeUIResources when it closes.
 */
public interface Configurable extends UnnamedConfigurable {
    @Nls
    String getDisplayName();

    @Nullable
    default String getHelpTopic() {
        return null;
    }

    /**
     * A page that scrolls itself.
     */
    interface NoScroll {
    }
}
