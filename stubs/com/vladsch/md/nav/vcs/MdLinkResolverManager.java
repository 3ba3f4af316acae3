// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.vcs;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A project's link resolving service; other plug-ins add activities that run on its project.
 */
public class MdLinkResolverManager {
    @NotNull private final List<Object> myActivities = new CopyOnWriteArrayList<>();

    @NotNull
    public static MdLinkResolverManager getInstance(@NotNull Project project) {
        return project.getService(MdLinkResolverManager.class);
    }

    public void addActivity(@NotNull Object activity) {
        myActivities.add(activity);
    }

    @Nullable
    public <T> T getActivity(@NotNull Class<T> activityClass) {
        for (Object activity : myActivities) {
            if (activityClass.isInstance(activity)) return activityClass.cast(activity);
        }
        return null;
    }
}
