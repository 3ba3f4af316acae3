// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.serviceContainer;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.messages.MessageBus;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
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
        if (service instanceof PersistentStateComponent) loadComponentState((PersistentStateComponent<?>) service);
    }

    /**
     * The folder that holds this container's settings files, or null where nothing is stored: the
     * application's is the folder that the system property host.config.path names (not the IDE's
     * idea.config.path, which the Kotlin compiler sets in the Maven JVM).
     */
    @Nullable
    public File getConfigDir() {
        String path = System.getProperty(CONFIG_PATH_PROPERTY);
        return path == null ? null : new File(path);
    }

    public static final String CONFIG_PATH_PROPERTY = "host.config.path";

    @Nullable
    private File getStorageFile(@NotNull Object component) {
        State state = component.getClass().getAnnotation(State.class);
        File dir = getConfigDir();
        if (state == null || dir == null) return null;
        String fileName = state.storages().length == 0 || state.storages()[0].value().isEmpty() ? "other.xml" : state.storages()[0].value();
        return new File(dir, fileName);
    }

    @Nullable
    private static Element readStorage(@NotNull File file) {
        if (!file.isFile()) return null;
        try {
            return new SAXBuilder().build(file).getRootElement();
        } catch (JDOMException | IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    /**
     * Hands the component the element stored under its @State name, if its file holds one.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void loadComponentState(@NotNull PersistentStateComponent component) {
        File file = getStorageFile(component);
        Element root = file == null ? null : readStorage(file);
        if (root == null) return;
        String name = component.getClass().getAnnotation(State.class).name();
        for (Object child : root.getChildren("component")) {
            Element element = (Element) child;
            if (name.equals(element.getAttributeValue("name"))) {
                component.loadState((Element) element.clone());
                return;
            }
        }
    }

    /**
     * Writes the state of every created service that keeps one to its file, as a component element
     * named after its @State; other components in the same file are kept.
     */
    public void saveAll() {
        for (Object service : myServices.values()) {
            if (!(service instanceof PersistentStateComponent)) continue;
            File file = getStorageFile(service);
            Object state = ((PersistentStateComponent<?>) service).getState();
            if (file == null || !(state instanceof Element)) continue;
            String name = service.getClass().getAnnotation(State.class).name();
            Element root = readStorage(file);
            if (root == null) root = new Element(this instanceof com.intellij.openapi.project.Project ? "project" : "application");
            root.detach();
            for (Object child : new ArrayList<Object>(root.getChildren("component"))) {
                if (name.equals(((Element) child).getAttributeValue("name"))) root.removeContent((Element) child);
            }
            Element component = (Element) ((Element) state).clone();
            component.setName("component");
            component.setAttribute("name", name);
            root.addContent(component);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
        }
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
        saveAll();
        myDisposed = true;
        for (Object service : myServices.values()) {
            if (service instanceof com.intellij.openapi.Disposable) Disposer.dispose((com.intellij.openapi.Disposable) service);
        }
        Disposer.dispose(this);
    }
}
