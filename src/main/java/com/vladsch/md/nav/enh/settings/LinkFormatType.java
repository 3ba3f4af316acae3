/*
 * Image link formats offered in a settings combo box, each with a fixed integer code and a
 * localized label. getWantOptions turns a format into the combined Want option value that
 * describes how local targets, remote targets and links should be resolved.
 */
package com.vladsch.md.nav.enh.settings;

import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.util.Links;
import com.vladsch.md.nav.util.Local;
import com.vladsch.md.nav.util.Remote;
import com.vladsch.md.nav.util.Want;
import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;

import org.jetbrains.annotations.NotNull;

public enum LinkFormatType implements ComboBoxAdaptable<LinkFormatType> {
    PAGE_RELATIVE(0, MdEnhBundle.message("paste-image.link-format.page-relative")),
    REPO_RELATIVE(1, MdEnhBundle.message("paste-image.link-format.repo-relative")),
    HTTP_ABSOLUTE(2, MdEnhBundle.message("paste-image.link-format.http-absolute")),
    FILE_ABSOLUTE(3, MdEnhBundle.message("paste-image.link-format.file-absolute")),
    BASE64_EMBEDDED(4, MdEnhBundle.message("paste-image.link-format.base64-embedded")),
    WIKI_LINK(5, MdEnhBundle.message("paste-image.link-format.wiki-link")),
    ;

    final public int intValue;
    @NotNull final public String displayName;

    LinkFormatType(int intValue, @NotNull String displayName) {
        this.intValue = intValue;
        this.displayName = displayName;
    }

    /**
     * Builds the options by passing one Local, one Remote and one Links setting to Want.invoke.
     * For example, HTTP_ABSOLUTE asks for URL form on all three.
     */
    public int getWantOptions() {
        switch (this) {
            // WIKI_LINK falls through to PAGE_RELATIVE, so both formats request the same relative
            // options.
            case WIKI_LINK:
            case PAGE_RELATIVE:
                return Want.INSTANCE.invoke(Local.getREL(), Remote.getREL(), Links.getNONE());

            case REPO_RELATIVE:
                // Repository-relative uses absolute local and remote forms, with links given as
                // URLs.
                return Want.INSTANCE.invoke(Local.getABS(), Remote.getABS(), Links.getURL());

            case HTTP_ABSOLUTE:
                return Want.INSTANCE.invoke(Local.getURL(), Remote.getURL(), Links.getURL());

            case FILE_ABSOLUTE:
                // File-absolute asks for URI form for both targets and does not request links.
                return Want.INSTANCE.invoke(Local.getURI(), Remote.getURI(), Links.getNONE());

            // BASE64_EMBEDDED, and any constant not listed, returns 0 without calling Want.
            case BASE64_EMBEDDED:
            default:
            return 0;
        }
    }

    public int getIntValue() {return intValue;}

    @NotNull public String getDisplayName() {return displayName;}

    @NotNull @Override public LinkFormatType[] getValues() { return values(); }

    /**
     * A single adapter is shared by every constant and returned from getAdapter; it is built
     * around PAGE_RELATIVE.
     */
    static public ComboBoxAdaptable.Static<LinkFormatType> ADAPTER = new ComboBoxAdaptable.Static<>(new ComboBoxAdapterImpl<LinkFormatType>(PAGE_RELATIVE));
    @NotNull  @Override public ComboBoxAdapter<LinkFormatType> getAdapter() { return ADAPTER; }
}
