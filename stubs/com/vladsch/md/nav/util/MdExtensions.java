// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;

/**
 * The extensions of a point, or the defaults when no application is running.
 */
public class MdExtensions<T> {
    @NotNull private final ExtensionPointName<T> myName;
    @NotNull private final T[] myDefault;

    public MdExtensions(@NotNull ExtensionPointName<T> name, @NotNull T[] defaultValue) {
        myName = name;
        myDefault = defaultValue;
    }

    @NotNull
    public T[] getValue() {
        return ApplicationManager.getApplication() == null ? myDefault : myName.getExtensionList().toArray(myDefault);
    }
}
