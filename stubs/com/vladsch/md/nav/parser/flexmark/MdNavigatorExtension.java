// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser.flexmark;

import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.vcs.MdLinkResolver;

import java.util.Map;
import java.util.function.Supplier;

/**
 * The base plug-in's flexmark options.
 */
public class MdNavigatorExtension {
    public static final DataKey<Supplier<? extends MdLinkResolver>> LINK_RESOLVER = new DataKey<>("LINK_RESOLVER", (Supplier<MdLinkResolver>) () -> null);
    public static final DataKey<Boolean> USE_IMAGE_SERIALS = new DataKey<>("USE_IMAGE_SERIALS", false);
    public static final DataKey<Boolean> HTML_EXPORT = new DataKey<>("HTML_EXPORT", false);
    /**
     * The exported file of an image or other linked file, by its source path.
     */
    public static final DataKey<Map<String, String>> HTML_IMAGE_FILE_MAP = new DataKey<>("HTML_IMAGE_FILE_MAP", Map.of());
    public static final DataKey<String> HTML_EXPORT_PATH = new DataKey<>("HTML_EXPORT_PATH", "");
    public static final DataKey<Boolean> LINK_TO_EXPORTED_HTML = new DataKey<>("LINK_TO_EXPORTED_HTML", false);
}
