// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.codeInsight.editorActions.PasteHandler;
import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The handlers of the editor actions: the platform's own, each wrapped in turn by the handlers
 * the descriptors register for it with the one before handed to their constructor.
 */
public class EditorActionManager {
    private static final EditorActionManager INSTANCE = new EditorActionManager();
    private final Map<String, EditorActionHandler> myHandlers = new HashMap<>();

    @NotNull
    public static EditorActionManager getInstance() {
        return INSTANCE;
    }

    @NotNull
    public synchronized EditorActionHandler getActionHandler(@NotNull String actionId) {
        return myHandlers.computeIfAbsent(actionId, id -> {
            EditorActionHandler handler = "EditorPaste".equals(id) ? new PasteHandler() : new EditorActionHandler() {};
            ApplicationImpl application = (ApplicationImpl) ApplicationManager.getApplication();
            for (IdeaPluginDescriptorImpl.Bean bean : application.getExtensionBeans("com.intellij.editorActionHandler")) {
                if (!id.equals(bean.get("action"))) continue;
                try {
                    handler = (EditorActionHandler) Class.forName(bean.get("implementationClass")).getConstructor(EditorActionHandler.class).newInstance(handler);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return handler;
        });
    }
}
