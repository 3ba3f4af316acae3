// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.project;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Whether the indexes are being built; this host has none to build, so it is never dumb.
 */
public class DumbService {
    private static final DumbService INSTANCE = new DumbService();

    @NotNull
    public static DumbService getInstance(@NotNull Project project) {
        return INSTANCE;
    }

    public boolean isDumb() {
        return false;
    }

    public void showDumbModeNotification(@NotNull String message) {
    }

    public <T> T computeWithAlternativeResolveEnabled(@NotNull Supplier<T> computable) {
        return computable.get();
    }
}
