/*
 * Customizes the Markdown preview from the enhanced plugin's preview settings. It decides which
 * link kinds the preview resolves, whether a synced GitHub page is shown instead of the local
 * render, and when a clicked link opens outside the preview. It also reports preview and parser
 * failures, and appends a serial number to image titles. Each setting is read from
 * MdEnhPreviewSettings, taken from the rendering profile's preview settings. The two error-report
 * methods share recentErrors, keyed by the MD5 of the failing text, so a given text is logged at
 * most once per instance.
 */
package com.vladsch.md.nav.enh.editor;

import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.DataKeyBase;
import com.vladsch.flexmark.util.misc.Extension;
import com.vladsch.md.nav.MdPlugin;
import com.vladsch.md.nav.editor.api.MdPreviewCustomizationProvider;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.enh.settings.MdEnhPreviewSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.util.FileRef;
import com.vladsch.md.nav.util.Links;
import com.vladsch.md.nav.util.Local;
import com.vladsch.md.nav.util.Md5Utils;
import com.vladsch.md.nav.util.PathInfo;
import com.vladsch.md.nav.util.Remote;
import com.vladsch.md.nav.util.Want;
import com.vladsch.md.nav.vcs.GitHubVcsRoot;
import com.vladsch.md.nav.vcs.MdLinkResolverManager;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MdEnhPreviewCustomizationProvider implements MdPreviewCustomizationProvider {
    private static final Logger LOG = Logger.getInstance("com.vladsch.md.nav.editor.browser");

    /**
     * Maps the MD5 of a reported text to the time in milliseconds of its first report; only the
     * key's presence is checked, and nothing here removes entries.
     */
    private final ConcurrentHashMap<String, Long> recentErrors = new ConcurrentHashMap<String, Long>();

    public MdEnhPreviewCustomizationProvider() {
    }

    @Override
    public boolean isAlternateUrlEnabled(@NotNull final MdRenderingProfile renderingProfile) {
        return renderingProfile.getPreviewSettings().getExtension(MdEnhPreviewSettings.KEY).getShowGitHubPageIfSynced();
    }

    @Nullable
    @Override
    public Want.Options[] getLinkOptions(@NotNull final MdRenderingProfile renderingProfile) {
        // With the open-remote-links option on, the preview gets the local, remote and links URL
        // options; with it off the result is null.
        if (renderingProfile.getPreviewSettings().getExtension(MdEnhPreviewSettings.KEY).getOpenRemoteLinks()) {
            return new Want.Options[] { Local.getURL(), Remote.getURL(), Links.getURL() };
        }
        return null;
    }

    @Nullable
    @Override
    public String getAlternatePageURL(@NotNull final Project project, @NotNull final VirtualFile file, final MdRenderingProfile renderingProfile) {
        // A URL is returned only when every step succeeds: option on, file under a synced VCS
        // root, root found, and both the remote branch and the built URL non-null; any failed step
        // falls through to null.
        if (isAlternateUrlEnabled(renderingProfile)) {
            FileRef sourcePageRef = new FileRef(file);
            MdLinkResolverManager instance = MdLinkResolverManager.getInstance(project);

            if (instance.isUnderVcsSynced(sourcePageRef)) {
                GitHubVcsRoot vcsRoot = instance.getVcsRoot(sourcePageRef);
                if (vcsRoot != null) {
                    String branch = vcsRoot.getRemoteBranchName();
                    // The second argument is true for ordinary pages and false for wiki pages, so
                    // the two kinds of page get different remote URLs.
                    String repoAlternateUrl = vcsRoot.urlForVcsRemote(file, !sourcePageRef.isWikiPage(), null, branch, null);
                    if (repoAlternateUrl != null && branch != null) {
                        return repoAlternateUrl;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean canLaunchExternalLink(@NotNull final String myLastRenderedUrl, @NotNull final String href, @NotNull final MdRenderingProfile renderingProfile) {
        // True when nothing has been rendered yet (a blank URL after trimming), when href is a
        // file URI, or when browsing inside the preview is turned off; e.g. a last URL of "  "
        // gives true for any href.
        return myLastRenderedUrl.trim().isEmpty()
                || PathInfo.isFileURI(href)
                || !renderingProfile.getPreviewSettings().getExtension(MdEnhPreviewSettings.KEY).getAllowBrowsingInPreview();
    }

    @Override
    public boolean createErrorReport(final String message, final Throwable e, final String textType, final String text) {
        // Deduplication depends only on the text, so the same text failing again with another
        // message or exception is not logged.
        String md5Sig = Md5Utils.md5(text);
        final Long timeStamp = recentErrors.get(md5Sig);
        long timeMillis = System.currentTimeMillis();

        if (timeStamp == null) {
            recentErrors.put(md5Sig, timeMillis);

            Attachment exceptionAttach = null;
            // If building the exception attachment throws, exceptionAttach stays null and the
            // report is still logged with the other two attachments.
            try {
                exceptionAttach = new Attachment("Exception", e);
            } catch (Throwable ignored) { }

            String out = message + ": " +
                    "\n    message: " + e.getMessage() +
                    "\n    plugin: " + "idea-multimarkdown" +
                    "\n    plugin version: " + MdPlugin.getFullProductVersion() +
                    "\n    IDE: " + getHostProduct() +
                    "\n";

            Attachment htmlAttachment = new Attachment(textType, text);
            Attachment settingsAttachment = new Attachment("settings", out);

            LOG.error(message + ": " + e.getMessage(), exceptionAttach, settingsAttachment, htmlAttachment);
        }
        // Returns true whether the error was logged or suppressed as a repeat.
        return true;
    }

    public static String getHostProduct() {
        String ideaVersion = "<unknown>";
        try {
            // A host without this method gives NoSuchMethodError and the "<unknown>" fallback; any
            // other exception propagates to the caller.
            ideaVersion = ApplicationInfo.getInstance().getBuild().asString();
        } catch (NoSuchMethodError ignored) {
        }
        return ideaVersion;
    }

    @Override
    public boolean createParserErrorReport(final int pegdownExtensions, final long parserOptions, @NotNull final DataHolder options, final Throwable e, final String text) {
        String md5Sig = Md5Utils.md5(text);
        final Long timeStamp = recentErrors.get(md5Sig);
        long timeMillis = System.currentTimeMillis();

        // Shares recentErrors with createErrorReport, so a text already reported by either method
        // is skipped by both.
        if (timeStamp == null) {
            recentErrors.put(md5Sig, timeMillis);

            StringBuilder out = new StringBuilder();
            out.append("Flexmark parser exception: ").append("\n");
            out.append("    message: ").append(e.getMessage()).append("\n");
            out.append("    plugin: ").append("idea-multimarkdown").append("\n");
            out.append("    plugin version: ").append(MdPlugin.getFullProductVersion()).append("\n");
            out.append("    IDE: ").append(getHostProduct()).append("\n");
            out.append("    extension flags: ").append(pegdownExtensions).append("\n");
            out.append("    parser flags: ").append(parserOptions).append("\n");

            out.append("    options:").append("\n");
            // Every option key except Parser.EXTENSIONS is written as "name: value"; the
            // extensions are listed in the next loop by class, one per line.
            for (DataKeyBase<?> key : options.getKeys()) {
                if (key != Parser.EXTENSIONS) out.append("        ").append(key.getName()).append(": ").append(key.get(options)).append("\n");
            }

            out.append("    extensions:").append("\n");
            Collection<Extension> extensions = Parser.EXTENSIONS.get(options);
            for (Extension extension : extensions) {
                out.append("        ").append(extension.getClass()).append("\n");
            }

            Attachment exceptionAttach = null;
            try {
                // Here only NoSuchMethodError is caught; other exceptions from building the
                // attachment propagate out of this method.
                exceptionAttach = new Attachment("Exception", e);
            } catch (NoSuchMethodError ignored) {
            }
            Attachment markdownAttachment = new Attachment("Markdown", text);
            Attachment settingsAttachment = new Attachment("settings", out.toString());

            LOG.error("Flexmark parser exception: " + e.getMessage(), exceptionAttach, settingsAttachment, markdownAttachment);
        }
        return true;
    }

    @Override
    public void adjustImageItem(final Node item, final long serial) {
        // Requires a positive serial and a licensed state; a node with no attributes or no title
        // is left unchanged. E.g. title "Logo" with serial 42 becomes "Logo ?42".
        if (serial > 0 && MdEnhPlugin.getState().isLicensed()) {
            NamedNodeMap attributes = item.getAttributes();
            Node title = null;
            if (attributes != null) {
                title = attributes.getNamedItem("title");
            }
            if (title != null) {
                // add serial number to image title
                title.setNodeValue(title.getNodeValue() + " ?" + serial);
            }
        }
    }
}
