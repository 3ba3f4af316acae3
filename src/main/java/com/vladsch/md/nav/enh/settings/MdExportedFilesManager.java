/*
 * Persists a map from path to path into the project file named by EXPORTED_FILES_XML.
 * getExportedFiles returns the live map, so callers add or remove entries directly, and the change
 * is written at the next getState as one file element per entry, with path and source attributes.
 * loadState rebuilds the map from those elements.
 */
package com.vladsch.md.nav.enh.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import java.util.LinkedHashMap;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * The project's record of the files that HTML export wrote: each exported file with the file it was
 * made from.
 */
@State(
        name = "MarkdownNavigatorExportedFiles",
        storages = {
                @Storage(MdExportedFilesManager.EXPORTED_FILES_XML)
        }
)
public class MdExportedFilesManager implements PersistentStateComponent<Element> {
    public static final String EXPORTED_FILES_XML = "markdown-navigator-exported-files.xml";

    // Keeps insertion order, so entries are saved in the order they were first put; putting an
    // existing path again replaces its source without moving the entry.
    @NotNull private final LinkedHashMap<String, String> myExportedFiles = new LinkedHashMap<>();

    public static MdExportedFilesManager getInstance(@NotNull Project project) {
        return project.getService(MdExportedFilesManager.class);
    }

    /**
     * The exported file's path, mapped to its source's path.
     */
    @NotNull
    public LinkedHashMap<String, String> getExportedFiles() {
        return myExportedFiles;
    }

    @NotNull
    @Override
    public Element getState() {
        Element element = new Element("state");
        myExportedFiles.forEach((exported, source) -> element.addContent(new Element("file").setAttribute("path", exported).setAttribute("source", source)));
        return element;
    }

    @Override
    public void loadState(@NotNull Element state) {
        // Cleared first, so loading replaces the map instead of merging into it; a path repeated
        // in the file keeps the source from its last element.
        myExportedFiles.clear();
        for (Object child : state.getChildren("file")) {
            Element file = (Element) child;
            myExportedFiles.put(file.getAttributeValue("path"), file.getAttributeValue("source"));
        }
    }
}
