// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.util.messages;

import org.jetbrains.annotations.NotNull;

public class Topic<L> {
    public enum BroadcastDirection { TO_CHILDREN, NONE, TO_PARENT }

    private final String myDisplayName;
    private final Class<L> myListenerClass;
    private final BroadcastDirection myBroadcastDirection;

    public Topic(@NotNull String displayName, @NotNull Class<L> listenerClass) {
        this(displayName, listenerClass, BroadcastDirection.TO_CHILDREN);
    }

    public Topic(@NotNull String displayName, @NotNull Class<L> listenerClass, @NotNull BroadcastDirection direction) {
        myDisplayName = displayName;
        myListenerClass = listenerClass;
        myBroadcastDirection = direction;
    }

    @NotNull
    public static <L> Topic<L> create(@NotNull String displayName, @NotNull Class<L> listenerClass) {
        return new Topic<>(displayName, listenerClass);
    }

    @NotNull
    public static <L> Topic<L> create(@NotNull String displayName, @NotNull Class<L> listenerClass, @NotNull BroadcastDirection direction) {
        return new Topic<>(displayName, listenerClass, direction);
    }

    @NotNull
    public String getDisplayName() {
        return myDisplayName;
    }

    @NotNull
    public Class<L> getListenerClass() {
        return myListenerClass;
    }

    @NotNull
    public BroadcastDirection getBroadcastDirection() {
        return myBroadcastDirection;
    }

    @Override
    public String toString() {
        return myDisplayName;
    }
}
