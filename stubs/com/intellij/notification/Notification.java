// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.notification;

import org.jetbrains.annotations.NotNull;

/**
 * Holds just these four values, unlike the platform's Notification, which also carries actions and
 * can expire.
 */
public class Notification {
    @NotNull private final String myGroupId;
    @NotNull private final String myTitle;
    @NotNull private final String myContent;
    @NotNull private final NotificationType myType;

    public Notification(@NotNull String groupId, @NotNull String title, @NotNull String content, @NotNull NotificationType type) {
        myGroupId = groupId;
        myTitle = title;
        myContent = content;
        myType = type;
    }

    @NotNull
    public String getGroupId() {
        return myGroupId;
    }

    @NotNull
    public String getTitle() {
        return myTitle;
    }

    @NotNull
    public String getContent() {
        return myContent;
    }

    @NotNull
    public NotificationType getType() {
        return myType;
    }
}
