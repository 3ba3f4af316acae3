// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.extensions;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The extensions of a point are those that the loaded descriptors list under its name.
 */
public final class ExtensionPointName<T> {
    private final String myName;

    public ExtensionPointName(@NotNull String name) {
        myName = name;
    }

    @NotNull
    public static <T> ExtensionPointName<T> create(@NotNull String name) {
        return new ExtensionPointName<>(name);
    }

    @NotNull
    public String getName() {
        return myName;
    }

    @SuppressWarnings("unchecked")
    @NotNull
    public List<T> getExtensionList() {
        ApplicationImpl application = (ApplicationImpl) ApplicationManager.getApplication();
        return application == null ? List.of() : (List<T>) application.getExtensions(myName);
    }

    /**
     * The array's type is the interface that the point's declaration names.
     */
    @SuppressWarnings("unchecked")
    @NotNull
    public T[] getExtensions() {
        ApplicationImpl application = (ApplicationImpl) ApplicationManager.getApplication();
        Class<?> type = application == null ? Object.class : application.getExtensionPointInterface(myName);
        List<T> list = getExtensionList();
        return list.toArray((T[]) java.lang.reflect.Array.newInstance(type, list.size()));
    }

    @Nullable
    public <V extends T> V findExtension(@NotNull Class<V> instanceOf) {
        for (T extension : getExtensionList()) {
            if (instanceOf.isInstance(extension)) return instanceOf.cast(extension);
        }
        return null;
    }
}
