// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Project extends ComponentManager {
    @NotNull
    String getName();

    @Nullable
    String getBasePath();

    @Nullable
    VirtualFile getBaseDir();

    boolean isDefault();

    boolean isOpen();

    boolean isInitialized();

    default boolean isDisposed() {
        return !isOpen();
    }
}
