// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class Disposer {
    private static final Map<Disposable, List<Disposable>> ourChildren = new IdentityHashMap<>();
    private static final Set<Disposable> ourDisposed = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * A parent that was already disposed is accepted here and its child is never disposed with it;
     * the platform throws in that case.
     */
    public static synchronized void register(@NotNull Disposable parent, @NotNull Disposable child) {
        ourChildren.computeIfAbsent(parent, k -> new ArrayList<>()).add(child);
    }

    public static synchronized boolean isDisposed(@NotNull Disposable disposable) {
        return ourDisposed.contains(disposable);
    }

    public static void dispose(@NotNull Disposable disposable) {
        List<Disposable> children;
        synchronized (Disposer.class) {
            if (!ourDisposed.add(disposable)) return;
            children = ourChildren.remove(disposable);
        }
        if (children != null) {
            for (int i = children.size(); i-- > 0; ) dispose(children.get(i));
        }
        disposable.dispose();
    }

    @NotNull
    public static Disposable newDisposable() {
        return () -> { };
    }
}
