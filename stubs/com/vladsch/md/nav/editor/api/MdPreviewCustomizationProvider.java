// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor.api;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.util.Want;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;

public interface MdPreviewCustomizationProvider {
    ExtensionPointName<MdPreviewCustomizationProvider> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.previewCustomizationProvider");

    boolean isAlternateUrlEnabled(@NotNull MdRenderingProfile renderingProfile);

    @Nullable
    Want.Options[] getLinkOptions(@NotNull MdRenderingProfile renderingProfile);

    @Nullable
    String getAlternatePageURL(@NotNull Project project, @NotNull VirtualFile file, MdRenderingProfile renderingProfile);

    boolean canLaunchExternalLink(@NotNull String myLastRenderedUrl, @NotNull String href, @NotNull MdRenderingProfile renderingProfile);

    boolean createErrorReport(String message, Throwable e, String textType, String text);

    boolean createParserErrorReport(int pegdownExtensions, long parserOptions, @NotNull DataHolder options, Throwable e, String text);

    void adjustImageItem(Node item, long serial);
}
