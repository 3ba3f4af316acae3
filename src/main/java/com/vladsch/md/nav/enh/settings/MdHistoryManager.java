/*
 * Persists three histories of the project into the file named by MARKDOWN_NAVIGATOR_HISTORY_XML
 * without code for each field: save and load find a history's fields by reflection and map each
 * one to XML according to its kind. getState writes one child element per history under a history
 * root, and loadState reads the same three names back into the existing objects, so the names in
 * both places must match. The history objects are filled in, never replaced, so references taken
 * from getHistory stay valid across a load.
 */
package com.vladsch.md.nav.enh.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.vladsch.plugin.util.ui.ComboBoxAdaptable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps the project's paste histories: each setting of a history is an attribute of its element,
 * a choice by its int value, a list by its items.
 */
@State(
        name = "MarkdownNavigatorHistory",
        storages = {
                @Storage(MdHistoryManager.MARKDOWN_NAVIGATOR_HISTORY_XML)
        }
)
public class MdHistoryManager implements PersistentStateComponent<Element> {
    public static final String MARKDOWN_NAVIGATOR_HISTORY_XML = "markdown-navigator-history.xml";

    // Groups the three history objects; its fields are final, so loading changes their contents
    // rather than swapping the objects.
    public static class History {
        @NotNull private final ImageHistory myPasteImageHistory = new ImageHistory();
        @NotNull private final ImageHistory myCopyImageHistory = new ImageHistory();
        @NotNull private final LinkHistory myPasteLinkHistory = new LinkHistory();

        @NotNull
        public ImageHistory getPasteImageHistory() {
            return myPasteImageHistory;
        }

        @NotNull
        public ImageHistory getCopyImageHistory() {
            return myCopyImageHistory;
        }

        @NotNull
        public LinkHistory getPasteLinkHistory() {
            return myPasteLinkHistory;
        }
    }

    @NotNull private final History myHistory = new History();

    @NotNull
    public static MdHistoryManager getInstance(@NotNull Project project) {
        return project.getService(MdHistoryManager.class);
    }

    @NotNull
    public History getHistory() {
        return myHistory;
    }

    @NotNull
    @Override
    public Element getState() {
        Element element = new Element("history");
        // The element names pasteImage, copyImage and pasteLink are what loadState looks up, and
        // the two image histories share one type, so only the name tells them apart.
        element.addContent(save("pasteImage", myHistory.myPasteImageHistory));
        element.addContent(save("copyImage", myHistory.myCopyImageHistory));
        element.addContent(save("pasteLink", myHistory.myPasteLinkHistory));
        return element;
    }

    @Override
    public void loadState(@NotNull Element state) {
        // A missing child comes back as null and load skips it, leaving that history unchanged.
        load(state.getChild("pasteImage"), myHistory.myPasteImageHistory);
        load(state.getChild("copyImage"), myHistory.myCopyImageHistory);
        load(state.getChild("pasteLink"), myHistory.myPasteLinkHistory);
    }

    @NotNull
    private static List<Field> fields(@NotNull Object history) {
        List<Field> fields = new ArrayList<>();
        // Walks from the history's own class up to, but not including, Object, so inherited fields
        // are saved too; static fields are skipped, and the rest are made accessible because they
        // may be private. The order of getDeclaredFields is not specified, so nothing may rely on
        // the order of attributes.
        for (Class<?> type = history.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    @NotNull
    private static Element save(@NotNull String name, @NotNull Object history) {
        Element element = new Element(name);
        try {
            for (Field field : fields(history)) {
                Object value = field.get(history);
                // A list becomes a child element named after the field, with one item element per
                // entry holding the entry's toString(); for example, a list field recent holding a
                // and b is saved as a recent element with two item children whose texts are a and
                // b.
                if (value instanceof List) {
                    Element list = new Element(field.getName());
                    for (Object item : (List<?>) value) list.addContent(new Element("item").setText(item.toString()));
                    element.addContent(list);
                } else {
                    // Any other value becomes an attribute named after the field: a
                    // ComboBoxAdaptable choice is written as its int value and everything else
                    // through String.valueOf, so an int 50 is written as the text 50.
                    element.setAttribute(field.getName(), value instanceof ComboBoxAdaptable ? String.valueOf(((ComboBoxAdaptable<?>) value).getIntValue()) : String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return element;
    }

    @SuppressWarnings("unchecked")
    private static void load(Element element, @NotNull Object history) {
        if (element == null) return;
        try {
            for (Field field : fields(history)) {
                Object value = field.get(history);
                String text = element.getAttributeValue(field.getName());
                if (value instanceof List) {
                    Element list = element.getChild(field.getName());
                    // A list whose element is absent keeps its current entries, while a present
                    // element, even one with no items, replaces them; entries come back as the
                    // item texts, so list fields must hold strings.
                    if (list == null) continue;
                    ((List<String>) value).clear();
                    for (Object item : list.getChildren("item")) ((List<String>) value).add(((Element) item).getText());
                } else if (text == null) {
                    continue;
                } else if (value instanceof ComboBoxAdaptable) {
                    field.set(history, ((ComboBoxAdaptable<?>) value).getAdapter().get(Integer.parseInt(text)));
                } else if (field.getType() == int.class) {
                    field.setInt(history, Integer.parseInt(text));
                } else if (field.getType() == boolean.class) {
                    // Boolean.parseBoolean reads any text other than true, ignoring case, as
                    // false.
                    field.setBoolean(history, Boolean.parseBoolean(text));
                } else {
                    field.set(history, text);
                }
            }
        } catch (IllegalAccessException | NumberFormatException e) {
            // A malformed number stops the whole load with IllegalStateException; histories and
            // fields already read stay filled in, and the rest keep their values.
            throw new IllegalStateException(e);
        }
    }
}
