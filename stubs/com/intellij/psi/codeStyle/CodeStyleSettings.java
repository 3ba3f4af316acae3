// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CodeStyleSettings {
    private final Map<Class<?>, Object> myCustomSettings = new HashMap<>();
    private final Map<Language, CommonCodeStyleSettings> myCommonSettings = new HashMap<>();

    @NotNull
    public <T> T getCustomSettings(@NotNull Class<T> settingsClass) {
        // Any class is built on first request by its no-argument constructor, not by registered
        // providers as in the IDE.
        return settingsClass.cast(myCustomSettings.computeIfAbsent(settingsClass, c -> {
            try {
                return c.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    @NotNull
    public CommonCodeStyleSettings getCommonSettings(@NotNull Language language) {
        return myCommonSettings.computeIfAbsent(language, l -> new CommonCodeStyleSettings());
    }
}
