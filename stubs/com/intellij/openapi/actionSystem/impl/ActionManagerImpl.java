// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions that the descriptors register, groups' members included, each created on first
 * request with the text and description of its declaration.
 */
public class ActionManagerImpl extends ActionManager {
    private final Map<String, IdeaPluginDescriptorImpl.Bean> myDeclarations = new LinkedHashMap<>();
    private final Map<String, AnAction> myActions = new ConcurrentHashMap<>();

    public ActionManagerImpl() {
        for (IdeaPluginDescriptorImpl descriptor : ((ApplicationImpl) ApplicationManager.getApplication()).getDescriptors()) {
            for (IdeaPluginDescriptorImpl.Bean bean : descriptor.actions) collect(bean);
        }
    }

    private void collect(@NotNull IdeaPluginDescriptorImpl.Bean bean) {
        // Only action tags are kept, so a group's id gives null from getAction here, unlike the
        // IDE, which returns the group.
        if (bean.tag.equals("action") && bean.get("id") != null && bean.get("class") != null) {
            myDeclarations.put(bean.get("id"), bean);
        }
        for (IdeaPluginDescriptorImpl.Bean child : bean.children) collect(child);
    }

    @Nullable
    @Override
    public AnAction getAction(@NotNull String actionId) {
        IdeaPluginDescriptorImpl.Bean bean = myDeclarations.get(actionId);
        if (bean == null) return null;
        return myActions.computeIfAbsent(actionId, id -> {
            AnAction action = (AnAction) ((ApplicationImpl) ApplicationManager.getApplication()).instantiate(bean.get("class"));
            if (action.getTemplatePresentation().getText() == null) action.getTemplatePresentation().setText(bean.get("text"));
            if (action.getTemplatePresentation().getDescription() == null) action.getTemplatePresentation().setDescription(bean.get("description"));
            return action;
        });
    }

    @Nullable
    @Override
    public String getId(@NotNull AnAction action) {
        for (Map.Entry<String, AnAction> entry : myActions.entrySet()) {
            if (entry.getValue() == action) return entry.getKey();
        }
        return null;
    }

    @NotNull
    @Override
    public String[] getActionIds(@NotNull String idPrefix) {
        return myDeclarations.keySet().stream().filter(id -> id.startsWith(idPrefix)).toArray(String[]::new);
    }
}
