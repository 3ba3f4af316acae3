// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.impl.text.TextEditorPsiDataProvider;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    @NotNull
    public static DataManager getInstance() {
        return INSTANCE;
    }

    @NotNull
    public DataContext getDataContext(Component component) {
        // Only an editor's own component matches; the platform also asks the component's parents
        // for data.
        for (Editor editor : EditorFactory.getInstance().getAllEditors()) {
            if (editor.getComponent() == component) {
                return dataId -> dataId.equals(CommonDataKeys.EDITOR.getName()) ? editor
                        : new TextEditorPsiDataProvider().getData(dataId, editor, editor.getCaretModel().getCurrentCaret());
            }
        }
        return dataId -> null;
    }
}
