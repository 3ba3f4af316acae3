// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor.colors;

import java.awt.Font;

import org.jetbrains.annotations.NotNull;

public interface EditorColorsScheme {
    @NotNull
    Font getFont(@NotNull EditorFontType fontType);
}
