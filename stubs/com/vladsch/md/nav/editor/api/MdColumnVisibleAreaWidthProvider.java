// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor.api;

import com.intellij.openapi.Disposable;

/**
 * Gives the soft-wrap code of a Markdown editor the width, in pixels, that lines wrap at.
 */
public interface MdColumnVisibleAreaWidthProvider extends Disposable {
    boolean isInDistractionFreeMode();

    int getPlainSpaceWidth();

    int getVisibleAreaWidth();

    int getMinDrawingWidth();

    void setMinDrawingWidth(int width);

    int getSoftWraps();
}
