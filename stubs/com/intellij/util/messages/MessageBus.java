// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Delivers each published call at once to the handlers subscribed on this bus and, for topics
 * broadcast to children, on its child buses.
 */
public class MessageBus {
    private final Map<Topic<?>, List<Object>> mySubscribers = new ConcurrentHashMap<>();
    private final List<MessageBus> myChildren = new CopyOnWriteArrayList<>();

    public MessageBus(@Nullable MessageBus parent) {
        if (parent != null) parent.myChildren.add(this);
    }

    @NotNull
    public MessageBusConnection connect() {
        return new Connection();
    }

    @NotNull
    public MessageBusConnection connect(@NotNull Disposable parentDisposable) {
        Connection connection = new Connection();
        Disposer.register(parentDisposable, connection);
        return connection;
    }

    @SuppressWarnings("unchecked")
    @NotNull
    public <L> L syncPublisher(@NotNull Topic<L> topic) {
        Class<L> listenerClass = topic.getListenerClass();
        // Each call builds a new proxy, whereas the IDE's bus caches one publisher per topic.
        return (L) Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[] { listenerClass }, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            for (Object handler : handlers(topic)) {
                try {
                    method.invoke(handler, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            return null;
        });
    }

    @NotNull
    private List<Object> handlers(@NotNull Topic<?> topic) {
        List<Object> handlers = new ArrayList<>(mySubscribers.getOrDefault(topic, List.of()));
        if (topic.getBroadcastDirection() == Topic.BroadcastDirection.TO_CHILDREN) {
            for (MessageBus child : myChildren) handlers.addAll(child.handlers(topic));
        }
        return handlers;
    }

    private class Connection implements MessageBusConnection {
        private final List<Map.Entry<Topic<?>, Object>> mySubscriptions = new ArrayList<>();

        @Override
        public <L> void subscribe(@NotNull Topic<L> topic, @NotNull L handler) {
            mySubscribers.computeIfAbsent(topic, k -> new CopyOnWriteArrayList<>()).add(handler);
            mySubscriptions.add(Map.entry(topic, handler));
        }

        @Override
        public void disconnect() {
            for (Map.Entry<Topic<?>, Object> entry : mySubscriptions) {
                List<Object> handlers = mySubscribers.get(entry.getKey());
                if (handlers != null) handlers.remove(entry.getValue());
            }
            mySubscriptions.clear();
        }

        @Override
        public void dispose() {
            disconnect();
        }
    }
}
