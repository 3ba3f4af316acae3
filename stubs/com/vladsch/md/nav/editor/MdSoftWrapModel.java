// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.EditorFactoryListener;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.vladsch.md.nav.editor.api.MdColumnVisibleAreaWidthProvider;
import com.vladsch.md.nav.editor.api.MdEditorCustomizationProvider;

import org.jetbrains.annotations.NotNull;

/**
 * The base plug-in's part of a new Markdown editor: the editor customization providers customize
 * it, and its soft wraps take the width that their column-width provider gives.
 */
public class MdSoftWrapModel implements EditorFactoryListener {
    public static final Key<MdColumnVisibleAreaWidthProvider> WIDTH_PROVIDER = new Key<>("MdSoftWrapModel.WidthProvider");

    @Override
    public void editorCreated(@NotNull Editor editor) {
        VirtualFile file = ((EditorEx) editor).getVirtualFile();
        if (file == null || !"md".equals(file.getExtension())) return;
        for (MdEditorCustomizationProvider provider : MdEditorCustomizationProvider.EP_NAME.getExtensionList()) {
            provider.customizeMarkdownEditor((EditorEx) editor);
            MdColumnVisibleAreaWidthProvider widthProvider = provider.getColumnVisibleAreaWidthProvider((EditorEx) editor);
            if (widthProvider != null && editor.getUserData(WIDTH_PROVIDER) == null) editor.putUserData(WIDTH_PROVIDER, widthProvider);
        }
    }

    /**
     * The number of columns a line shows before it wraps: the width provider's visible width, else
     * the editor's, over the width of a space.
     */
    public static int getSoftWrapColumns(@NotNull EditorEx editor) {
        MdColumnVisibleAreaWidthProvider widthProvider = editor.getUserData(WIDTH_PROVIDER);
        if (widthProvider == null) return editor.getScrollingModel().getVisibleArea().width / EditorUtil.getPlainSpaceWidth(editor);
        return (widthProvider.getVisibleAreaWidth() - widthProvider.getMinDrawingWidth()) / widthProvider.getPlainSpaceWidth();
    }
}
