// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.navigation;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public interface ItemPresentation {
    @Nullable
    String getPresentableText();

    @Nullable
    default String getLocationString() {
        return null;
    }

    @Nullable
    Icon getIcon(boolean unused);
}
