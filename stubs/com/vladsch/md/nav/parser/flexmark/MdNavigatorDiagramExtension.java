// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser.flexmark;

import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.misc.Extension;
import com.vladsch.md.nav.settings.MdRenderingProfile;

import org.jetbrains.annotations.NotNull;

/**
 * The base plug-in's diagram and math rendering extension; it adds no syntax to the parse.
 */
public class MdNavigatorDiagramExtension implements Extension {
    private MdNavigatorDiagramExtension() {
    }

    @NotNull
    public static MdNavigatorDiagramExtension create() {
        return new MdNavigatorDiagramExtension();
    }

    public static void addRenderingProfileOptions(@NotNull MutableDataHolder options, @NotNull MdRenderingProfile renderingProfile) {
    }
}
