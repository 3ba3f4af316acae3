// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor;

import com.intellij.openapi.fileEditor.FileEditorState;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * The state of a preview, kept as an element's attributes.
 */
public class PreviewEditorState implements FileEditorState {
    @NotNull private final Element myStateElement = new Element("state");

    @NotNull
    public Element getStateElement() {
        return myStateElement;
    }
}
