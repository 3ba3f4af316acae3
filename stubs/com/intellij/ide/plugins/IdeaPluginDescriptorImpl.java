// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.ide.plugins;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * What a plug-in's descriptor (META-INF/plugin.xml) declares: components, services, extension
 * points, extensions and actions.
 */
public class IdeaPluginDescriptorImpl {
    public static class Bean {
        @NotNull public final String tag;
        @NotNull public final Map<String, String> attributes;
        @NotNull public final List<Bean> children = new ArrayList<>();

        Bean(@NotNull String tag, @NotNull Map<String, String> attributes) {
            this.tag = tag;
            this.attributes = attributes;
        }

        @Nullable
        public String get(@NotNull String name) {
            return attributes.get(name);
        }
    }

    @NotNull public final String id;
    @NotNull public final List<String> applicationComponents = new ArrayList<>();
    @NotNull public final Map<String, String> applicationServices = new LinkedHashMap<>();
    @NotNull public final Map<String, String> projectServices = new LinkedHashMap<>();
    /**
     * The services marked preload="true", created as soon as their container opens.
     */
    @NotNull public final List<String> preloadServices = new ArrayList<>();
    /**
     * Qualified extension point name to the interface or bean class it declares.
     */
    @NotNull public final Map<String, String> extensionPoints = new LinkedHashMap<>();
    /**
     * Qualified extension point name to the extensions listed for it, in order.
     */
    @NotNull public final Map<String, List<Bean>> extensions = new LinkedHashMap<>();
    /**
     * Actions and groups, each with its nested actions as children.
     */
    @NotNull public final List<Bean> actions = new ArrayList<>();

    private IdeaPluginDescriptorImpl(@NotNull Element root) {
        // With no id element the id is empty here, while the platform falls back to the plug-in's
        // name.
        id = text(child(root, "id"), "");
        for (Element section : children(root, null)) {
            switch (section.getTagName()) {
                case "application-components":
                    for (Element component : children(section, "component")) {
                        applicationComponents.add(text(child(component, "implementation-class"), ""));
                    }
                    break;
                case "extensionPoints":
                    for (Element point : children(section, "extensionPoint")) {
                        String name = point.hasAttribute("qualifiedName") ? point.getAttribute("qualifiedName") : id + "." + point.getAttribute("name");
                        extensionPoints.put(name, point.hasAttribute("interface") ? point.getAttribute("interface") : point.getAttribute("beanClass"));
                    }
                    break;
                case "extensions":
                    // Only defaultExtensionNs is read, not the xmlns form the platform also
                    // accepts; with neither, getAttribute gives an empty string and the keys start
                    // with a dot.
                    String ns = section.getAttribute("defaultExtensionNs");
                    for (Element extension : children(section, null)) {
                        Bean bean = bean(extension);
                        String tag = extension.getTagName();
                        if (tag.equals("applicationService") || tag.equals("projectService")) {
                            String implementation = bean.get("serviceImplementation");
                            String key = bean.attributes.getOrDefault("serviceInterface", implementation);
                            (tag.equals("applicationService") ? applicationServices : projectServices).put(key, implementation);
                            if ("true".equals(bean.get("preload"))) preloadServices.add(key);
                        } else {
                            extensions.computeIfAbsent(ns + "." + tag, k -> new ArrayList<>()).add(bean);
                        }
                    }
                    break;
                case "actions":
                    for (Element action : children(section, null)) actions.add(bean(action));
                    break;
                // Other sections, such as project-components, module-components and depends, are
                // skipped, though the platform's descriptor reads them.
                default:
                    break;
            }
        }
    }

    @NotNull
    public static IdeaPluginDescriptorImpl load(@NotNull URL url) {
        try (InputStream stream = url.openStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            return new IdeaPluginDescriptorImpl(factory.newDocumentBuilder().parse(stream).getDocumentElement());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read plugin descriptor " + url, e);
        }
    }

    @NotNull
    private static Bean bean(@NotNull Element element) {
        Map<String, String> attributes = new LinkedHashMap<>();
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
        }
        Bean bean = new Bean(element.getTagName(), attributes);
        for (Element child : children(element, null)) bean.children.add(bean(child));
        return bean;
    }

    @NotNull
    private static List<Element> children(@NotNull Element parent, @Nullable String tag) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (tag == null || tag.equals(((Element) node).getTagName()))) {
                result.add((Element) node);
            }
        }
        return result;
    }

    @Nullable
    private static Element child(@NotNull Element parent, @NotNull String tag) {
        List<Element> list = children(parent, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    @NotNull
    private static String text(@Nullable Element element, @NotNull String defaultValue) {
        return element == null ? defaultValue : element.getTextContent().trim();
    }
}
