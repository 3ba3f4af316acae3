// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The address of an image.
 */
public class ImageLinkRef extends LinkRef {
    public ImageLinkRef(@NotNull FileRef containingFile, @NotNull String filePath, @Nullable String anchor, @Nullable FileRef targetRef, boolean isNormalized) {
        super(containingFile, filePath, anchor, targetRef, isNormalized);
    }

    @NotNull
    public static ImageLinkRef parseImageLinkRef(@NotNull FileRef containingFile, @NotNull String fullPath, @Nullable FileRef targetRef) {
        LinkRef linkRef = parseLinkRef(containingFile, fullPath, targetRef);
        return new ImageLinkRef(containingFile, linkRef.getFilePath(), linkRef.getAnchor(), targetRef, false);
    }

    /**
     * The image file, when the address is an absolute path of one that exists.
     */
    @Nullable
    public ProjectFileRef projectFileRef(@NotNull Project project) {
        return new FileRef(getFilePath()).projectFileRef(project);
    }
}
