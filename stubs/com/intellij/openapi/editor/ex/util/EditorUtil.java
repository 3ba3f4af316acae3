// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorFontType;
import com.intellij.openapi.editor.ex.EditorEx;

import org.jetbrains.annotations.NotNull;

public class EditorUtil {
    /**
     * An editor of a file, as opposed to a viewer or an editor of a text alone.
     */
    public static boolean isRealFileEditor(@NotNull Editor editor) {
        return editor instanceof EditorEx && ((EditorEx) editor).getVirtualFile() != null && !editor.isViewer();
    }

    /**
     * The width of a space in the editor's plain font, in pixels.
     */
    public static int getPlainSpaceWidth(@NotNull Editor editor) {
        EditorEx editorEx = (EditorEx) editor;
        return editor.getContentComponent().getFontMetrics(editorEx.getColorsScheme().getFont(EditorFontType.PLAIN)).charWidth(' ');
    }
}
