// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.EditorFactoryListener;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every editor and viewer it makes stays in one list until releaseEditor; only createEditor tells
 * the EditorFactoryListener extensions, while the platform tells its listeners of viewers too.
 */
public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();
    private final List<Editor> myEditors = new CopyOnWriteArrayList<>();

    @NotNull
    public static EditorFactory getInstance() {
        return INSTANCE;
    }

    @NotNull
    public Document createDocument(@NotNull CharSequence text) {
        return new DocumentImpl(text);
    }

    @NotNull
    public Editor createEditor(@NotNull Document document, @Nullable Project project) {
        EditorImpl editor = new EditorImpl(document, project, false);
        myEditors.add(editor);
        for (EditorFactoryListener listener : EditorFactoryListener.EP_NAME.getExtensionList()) listener.editorCreated(editor);
        return editor;
    }

    @NotNull
    public Editor createViewer(@NotNull Document document, @Nullable Project project) {
        EditorImpl editor = new EditorImpl(document, project, true);
        myEditors.add(editor);
        return editor;
    }

    public void releaseEditor(@NotNull Editor editor) {
        myEditors.remove(editor);
        ((EditorImpl) editor).release();
    }

    @NotNull
    public Editor[] getEditors(@NotNull Document document) {
        return myEditors.stream().filter(editor -> editor.getDocument() == document).toArray(Editor[]::new);
    }

    @NotNull
    public Editor[] getAllEditors() {
        return myEditors.toArray(new Editor[0]);
    }
}
