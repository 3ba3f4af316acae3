// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public interface Toggleable {
    String SELECTED_PROPERTY = "selected";

    static void setSelected(@NotNull Presentation presentation, boolean selected) {
        presentation.putClientProperty(SELECTED_PROPERTY, selected);
    }
}
