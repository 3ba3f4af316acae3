// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor.impl.view;

import java.awt.FontMetrics;

import org.jetbrains.annotations.NotNull;

public class FontLayoutService {
    private static final FontLayoutService INSTANCE = new FontLayoutService();

    @NotNull
    public static FontLayoutService getInstance() {
        return INSTANCE;
    }

    public int charWidth(@NotNull FontMetrics fontMetrics, char c) {
        return fontMetrics.charWidth(c);
    }
}
