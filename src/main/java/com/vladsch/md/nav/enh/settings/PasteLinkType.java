/*
 * A settings choice for how links are converted when HTML is pasted as Markdown. Each constant
 * wraps a flexmark LinkConversion value and a localized label, and is shown in combo boxes through
 * one shared adapter whose default is MARKDOWN_EXPLICIT.
 */
package com.vladsch.md.nav.enh.settings;

import com.vladsch.flexmark.html2md.converter.LinkConversion;
import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;

import org.jetbrains.annotations.NotNull;

public enum PasteLinkType implements ComboBoxAdaptable<PasteLinkType> {
    NONE(LinkConversion.NONE, MdEnhBundle.message("paste-html.link-conversion-type.none")),
    MARKDOWN_EXPLICIT(LinkConversion.MARKDOWN_EXPLICIT, MdEnhBundle.message("paste-html.link-conversion-type.markdown-explicit")),
    MARKDOWN_REFERENCE(LinkConversion.MARKDOWN_REFERENCE, MdEnhBundle.message("paste-html.link-conversion-type.markdown-reference")),
    TEXT(LinkConversion.TEXT, MdEnhBundle.message("paste-html.link-conversion-type.text")),
    HTML(LinkConversion.HTML, MdEnhBundle.message("paste-html.link-conversion-type.html")),
    ;

    @NotNull public final String displayName;
    public final LinkConversion linkConversion;
    public final int intValue;
    /**
     * One adapter shared by every constant; MARKDOWN_EXPLICIT is the fallback item it is built
     * with.
     */
    public static ComboBoxAdaptable.Static<PasteLinkType> ADAPTER = new Static<>(new ComboBoxAdapterImpl<>(MARKDOWN_EXPLICIT));

    PasteLinkType(LinkConversion linkConversion, @NotNull String displayName) {
        this.linkConversion = linkConversion;
        // The int value is the ordinal of the wrapped LinkConversion, not of this enum, so for
        // HTML it is LinkConversion.HTML.ordinal(). Reordering LinkConversion changes the numbers
        // this type reports.
        this.intValue = linkConversion.ordinal();
        this.displayName = displayName;
    }

    @Override
    @NotNull
    public ComboBoxAdapter<PasteLinkType> getAdapter() {
        return ADAPTER;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    @Override
    @NotNull
    public String getDisplayName() {
        return displayName;
    }

    @Override
    @NotNull
    public PasteLinkType[] getValues() {return values();}
}
