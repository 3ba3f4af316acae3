// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.serviceContainer;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.messages.MessageBus;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Services are created on first request from the class names that the descriptors register;
 * components are created when the container starts.
 */
public abstract class ComponentManagerImpl extends UserDataHolderBase implements ComponentManager {
    private final MessageBus myMessageBus;
    private final Map<String, Object> myServices = new ConcurrentHashMap<>();
    protected final List<Object> myComponents = new ArrayList<>();
    private volatile boolean myDisposed;

    protected ComponentManagerImpl(@Nullable ComponentManagerImpl parent) {
        myMessageBus = new MessageBus(parent == null ? null : parent.myMessageBus);
    }

    /**
     * Service interface name to implementation name, as registered for this container.
     */
    @NotNull
    protected abstract Map<String, String> getServiceImplementations();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getService(@NotNull Class<T> serviceClass) {
        String implementation = getServiceImplementations().get(serviceClass.getName());
        if (implementation == null) return null;
        Object service = myServices.get(serviceClass.getName());
        if (service == null) {
            synchronized (this) {
                service = myServices.get(serviceClass.getName());
                if (service == null) {
                    service = instantiate(implementation);
                    myServices.put(serviceClass.getName(), service);
                    initializeService(service);
                }
            }
        }
        return (T) service;
    }

    /**
     * Called once for each service after it is created.
     */
    protected void initializeService(@NotNull Object service) {
    }

    @Nullable
    @Override
    public <T> T getComponent(@NotNull Class<T> componentClass) {
        for (Object component : myComponents) {
            if (componentClass.isInstance(component)) return componentClass.cast(component);
        }
        return null;
    }

    /**
     * Creates an instance as the IDE does: with this container as argument where the class takes
     * one, else with no argument, private constructors included.
     */
    @NotNull
    public Object instantiate(@NotNull String className) {
        try {
            Class<?> aClass = Class.forName(className, true, getClass().getClassLoader());
            for (Constructor<?> constructor : aClass.getDeclaredConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == 1 && types[0].isInstance(this)) {
                    constructor.setAccessible(true);
                    return constructor.newInstance(this);
                }
            }
            Constructor<?> constructor = aClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }

    @NotNull
    @Override
    public MessageBus getMessageBus() {
        return myMessageBus;
    }

    @Override
    public boolean isDisposed() {
        return myDisposed;
    }

    @Override
    public void dispose() {
        if (myDisposed) return;
        myDisposed = true;
        for (Object service : myServices.values()) {
            if (service instanceof com.intellij.openapi.Disposable) Disposer.dispose((com.intellij.openapi.Disposable) service);
        }
        Disposer.dispose(this);
    }
}
