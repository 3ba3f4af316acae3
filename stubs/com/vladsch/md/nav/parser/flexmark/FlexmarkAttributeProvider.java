// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser.flexmark;

import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.html.MutableAttributes;
import com.vladsch.md.nav.util.LinkRef;
import com.vladsch.md.nav.util.PathInfo;
import com.vladsch.md.nav.vcs.GitHubLinkResolver;
import com.vladsch.md.nav.vcs.MdLinkResolver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlexmarkAttributeProvider {
    public static final DataKey<Boolean> EMBED_IMAGES = new DataKey<>("EMBED_IMAGES", false);
    public static final DataKey<Boolean> EMBED_HTTP_IMAGES = new DataKey<>("EMBED_HTTP_IMAGES", false);

    /**
     * Replaces an image's file URL or the local file that the resolver finds for it, or with
     * embedHttpImages its http URL, by a data URL of its content; the src stays when the image
     * cannot be read.
     */
    public static void embedImage(@NotNull MutableAttributes attributes, @Nullable MdLinkResolver resolver, boolean embedImages, boolean embedHttpImages) {
        String src = attributes.getValue("src");
        if (src == null || !embedImages) return;
        boolean isHttp = src.startsWith("http://") || src.startsWith("https://");
        if (!isHttp && !src.startsWith("file:") && resolver instanceof GitHubLinkResolver) {
            // the source as written, relative or from the project's root, is the file it resolves to
            GitHubLinkResolver linkResolver = (GitHubLinkResolver) resolver;
            PathInfo target = linkResolver.resolve(new LinkRef(linkResolver.getContainingFile(), src, null), 0);
            if (target != null) src = new File(target.getFilePath()).toURI().toString();
        }
        if (!(src.startsWith("file:") || isHttp && embedHttpImages)) return;
        try {
            URLConnection connection = URI.create(src).toURL().openConnection();
            String type = connection.getContentType();
            if (type == null || !type.startsWith("image/")) type = URLConnection.guessContentTypeFromName(src);
            try (InputStream stream = connection.getInputStream()) {
                attributes.replaceValue("src", "data:" + (type == null ? "image/png" : type) + ";base64," + Base64.getEncoder().encodeToString(stream.readAllBytes()));
            }
        } catch (IOException | IllegalArgumentException ignored) {
        }
    }
}
