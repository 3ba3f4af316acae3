package com.vladsch.md.nav.enh.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdSettingsExtensionsHolder;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Stores the enhanced extensions of the application settings whose providers say they are saved
 * by this component, and loads the same ones back, wherever their providers load them from.
 */
public abstract class MdEnhApplicationSettingsBase implements PersistentStateComponent<Element> {
    @NotNull
    private static List<MdSettingsExtensionsHolder> getContainers() {
        MdApplicationSettings settings = MdApplicationSettings.getInstance();
        return Arrays.asList(settings.getDocumentSettings(), settings.getDebugSettings(), settings.getWasShownSettings(), settings.getLocalState());
    }

    @NotNull
    @Override
    public Element getState() {
        Element element = new Element("state");
        for (MdSettingsExtensionsHolder container : getContainers()) {
            container.saveExtensions(element, provider -> provider.isSavedBy(this));
        }
        return element;
    }

    @Override
    public void loadState(@NotNull Element state) {
        for (MdSettingsExtensionsHolder container : getContainers()) {
            container.loadExtensions(state, provider -> provider.isSavedBy(this));
        }
    }
}
