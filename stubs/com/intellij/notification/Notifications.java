// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.notification;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Notifications are published on the application's message bus; whoever shows them subscribes.
 */
public interface Notifications {
    Topic<Notifications> TOPIC = Topic.create("Notifications", Notifications.class, Topic.BroadcastDirection.NONE);

    void notify(@NotNull Notification notification);

    class Bus {
        public static void notify(@NotNull Notification notification, @Nullable Project project) {
            ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).notify(notification);
        }
    }
}
