// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.annotator;

import com.vladsch.md.nav.psi.element.MdRenameElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Fills a file and anchor chooser for a link.
 */
public interface FileDataCreator {
    @NotNull
    String getDefaultAnchor();

    boolean isAvailable(@NotNull MdRenameElement element);

    void fillData(@NotNull MdRenameElement element, @NotNull List<FileChoiceData> fileData);
}
