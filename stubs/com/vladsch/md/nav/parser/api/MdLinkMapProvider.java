// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser.api;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.vladsch.md.nav.psi.util.TextMapElementType;
import com.vladsch.md.nav.psi.util.TextMapMatch;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.util.Want;

import java.util.ArrayList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps link text and link addresses by a profile's rules, and gives the link preferences of a
 * profile; null means the provider leaves it to the base.
 */
public interface MdLinkMapProvider {
    ExtensionPointName<MdLinkMapProvider> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.linkMapProvider");

    @Nullable
    String mapRefLink(@NotNull String referenceId, @NotNull MdRenderingProfile renderingProfile);

    @Nullable
    String mapLinkRef(@NotNull String linkRef, @NotNull MdRenderingProfile renderingProfile);

    @Nullable
    String mapLinkText(@NotNull String fileText, @NotNull MdRenderingProfile renderingProfile);

    @Nullable
    String mapFileRef(@NotNull TextMapElementType elementType, @NotNull String text, MdRenderingProfile renderingProfile);

    @Nullable
    ArrayList<TextMapMatch> getMatchList(@NotNull TextMapElementType textMapElementType, @NotNull String referenceableText, @NotNull MdRenderingProfile renderingProfile);

    @Nullable
    Boolean getOpenRemoteLinks(@NotNull MdRenderingProfile renderingProfile);

    @Nullable
    String mapTargetFilePath(@NotNull Project project, @NotNull VirtualFile file);

    @Nullable
    Want.Options.Remotes getRemoteFormat(@NotNull MdRenderingProfile renderingProfile);

    @Nullable
    Want.Options.Locals getLocalFormat(@NotNull MdRenderingProfile renderingProfile);

    @Nullable
    Boolean showUnresolvedLinkRefs(@NotNull MdRenderingProfile renderingProfile);

    @Nullable
    Boolean getIncludeDirsInCompletion(@Nullable MdRenderingProfile renderingProfile);

    @Nullable
    Map<String, String> getLinkExclusionMap(@Nullable MdRenderingProfile renderingProfile);
}
