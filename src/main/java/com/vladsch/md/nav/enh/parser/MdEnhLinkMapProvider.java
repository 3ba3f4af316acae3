/*
 * Connects the core parser's link-mapping hooks to the enhanced settings: link maps, HTML export
 * link format, preview and annotator options, and the GitBook URL exclusion map. Almost every
 * method first checks that the plugin state is licensed and returns null if it is not. The
 * exception is mapTargetFilePath, which always delegates to HtmlExporter. Each method reads one
 * extension settings object, mostly from the given rendering profile; the completion option is
 * read from application settings.
 */
package com.vladsch.md.nav.enh.parser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.enh.settings.MdAnnotatorSettings;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.enh.settings.MdEnhPreviewSettings;
import com.vladsch.md.nav.enh.settings.MdHtmlExportSettings;
import com.vladsch.md.nav.enh.settings.fileref.MdLinkMapSettings;
import com.vladsch.md.nav.enh.util.HtmlExporter;
import com.vladsch.md.nav.parser.api.MdLinkMapProvider;
import com.vladsch.md.nav.psi.util.BasicTextMapElementTypeProvider;
import com.vladsch.md.nav.psi.util.TextMapElementType;
import com.vladsch.md.nav.psi.util.TextMapMatch;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.ParserOptions;
import com.vladsch.md.nav.util.LinkRef;
import com.vladsch.md.nav.util.Local;
import com.vladsch.md.nav.util.Remote;
import com.vladsch.md.nav.util.Want;

import java.util.ArrayList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdEnhLinkMapProvider implements MdLinkMapProvider {

    @Override
    @Nullable
    public String mapRefLink(@NotNull String referenceId, @NotNull MdRenderingProfile renderingProfile) {
        // Looks the id up in the REFERENCE element map; passing null as the match list means no
        // matches are collected, and null is returned when nothing maps.
        if (MdEnhPlugin.getState_2().isLicensed()) {
            return renderingProfile.getExtension(MdLinkMapSettings.KEY).mapTextOrNull(BasicTextMapElementTypeProvider.REFERENCE, referenceId, null);
        }
        return null;
    }

    @Override
    @Nullable
    public String mapLinkRef(@NotNull String linkRef, @NotNull MdRenderingProfile renderingProfile) {
        if (MdEnhPlugin.getState_2().isLicensed()) {
            return renderingProfile.getExtension(MdLinkMapSettings.KEY).mapLinkRef(linkRef);
        }
        return null;
    }

    @Override
    @Nullable
    public String mapLinkText(@NotNull String fileText, @NotNull MdRenderingProfile renderingProfile) {
        if (MdEnhPlugin.getState_2().isLicensed()) {
            return renderingProfile.getExtension(MdLinkMapSettings.KEY).mapLinkText(fileText);
        }
        return null;
    }

    @Override
    @Nullable
    public String mapFileRef(@NotNull TextMapElementType elementType, @NotNull String text, MdRenderingProfile renderingProfile) {
        if (MdEnhPlugin.getState_2().isLicensed()) {
            return renderingProfile.getExtension(MdLinkMapSettings.KEY).mapFileRef(elementType, text);
        }
        return null;
    }

    @Override
    @Nullable
    public ArrayList<TextMapMatch> getMatchList(@NotNull TextMapElementType textMapElementType, @NotNull String referenceableText, @NotNull MdRenderingProfile renderingProfile) {
        if (MdEnhPlugin.getState_2().isLicensed()) {
            // mapTextOrNull fills this list as a side effect. The list is returned only when the
            // element type is configured and the mapping yields a non-null result; otherwise null
            // is returned and any collected matches are dropped.
            ArrayList<TextMapMatch> matchList = new ArrayList<TextMapMatch>();
            MdLinkMapSettings extension = renderingProfile.getExtension(MdLinkMapSettings.KEY);

            if (extension.containsType(textMapElementType) && extension.mapTextOrNull(textMapElementType, referenceableText, matchList) != null) {
                return matchList;
            }
        }
        return null;
    }

    @Override
    @Nullable
    public Boolean getOpenRemoteLinks(@NotNull MdRenderingProfile renderingProfile) {
        if (MdEnhPlugin.getState_2().isLicensed()) {
            return renderingProfile.getPreviewSettings().getExtension(MdEnhPreviewSettings.KEY).getOpenRemoteLinks();
        }
        return null;
    }

    @Override
    @Nullable
    public String mapTargetFilePath(@NotNull Project project, @NotNull VirtualFile file) {
        // Not gated by the license check, so the exported path is available in every mode.
        return HtmlExporter.exportedFilePath(project, file);
    }

    @Override
    @Nullable
    public Want.Options.Remotes getRemoteFormat(@NotNull MdRenderingProfile renderingProfile) {
        if (MdEnhPlugin.getState_2().isLicensed()) {
            // Export link format to remote link style: page-relative gives REL, repo-relative
            // gives ABS, file-absolute gives URI; any other value leaves the switch and yields
            // null.
            switch (renderingProfile.getExtension(MdHtmlExportSettings.KEY).getLinkFormatType()) {
                case PAGE_RELATIVE:
                    return Remote.getREL();
                case REPO_RELATIVE:
                    return Remote.getABS();
                case FILE_ABSOLUTE:
                    return Remote.getURI();
            }
        }
        return null;
    }

    @Override
    @Nullable
    public Want.Options.Locals getLocalFormat(@NotNull MdRenderingProfile renderingProfile) {
        if (MdEnhPlugin.getState_2().isLicensed()) {
            // Same mapping as getRemoteFormat, so local and remote links in an export follow one
            // format setting.
            switch (renderingProfile.getExtension(MdHtmlExportSettings.KEY).getLinkFormatType()) {
                case PAGE_RELATIVE:
                    return Local.getREL();
                case REPO_RELATIVE:
                    return Local.getABS();
                case FILE_ABSOLUTE:
                    return Local.getURI();
            }
        }
        return null;
    }

    @Override
    @Nullable
    public Boolean showUnresolvedLinkRefs(@NotNull MdRenderingProfile renderingProfile) {
        if (MdEnhPlugin.getState_2().isLicensed()) {
            return renderingProfile.getExtension(MdAnnotatorSettings.KEY).getUnresolvedLinkReference();
        }
        return null;
    }

    @Nullable
    @Override
    public Boolean getIncludeDirsInCompletion(@Nullable MdRenderingProfile renderingProfile) {
        // The profile argument is not used; the value comes from application-wide document
        // settings, so it is the same for every profile.
        if (MdEnhPlugin.getState_2().isLicensed()) {
            return MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).getIncludeDirsInCompletion();
        }
        return null;
    }

    @Nullable
    @Override
    public Map<String, String> getLinkExclusionMap(@Nullable MdRenderingProfile renderingProfile) {
        // This is the only method that guards against a null profile before reading it.
        if (renderingProfile != null && MdEnhPlugin.getState_2().isLicensed()) {
            // Bitmask test: the map is returned only if the profile's parser flags share a bit
            // with the GitBook URL encoding option; otherwise null.
            if ((renderingProfile.getParserSettings().getOptionsFlags() & ParserOptions.GITBOOK_URL_ENCODING.getFlags()) != 0L) {
                return LinkRef.gitBookFileUrlExclusionsMap;
            }
        }
        return null;
    }
}
