// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser;

import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.md.nav.parser.api.HtmlPurpose;
import com.vladsch.md.nav.parser.api.MdParserExtension;
import com.vladsch.md.nav.parser.api.ParserPurpose;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.vcs.MdLinkResolver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The flexmark options for a profile's parser settings: its option bits select the extensions, and
 * each registered parser extension adds its own.
 */
public class PegdownOptionsAdapter {
    @NotNull
    public DataHolder getFlexmarkOptions(@NotNull ParserPurpose purpose, @NotNull HtmlPurpose htmlPurpose, @Nullable MdLinkResolver linkResolver, @NotNull MdRenderingProfile renderingProfile) {
        MdParserOptions options = new MdParserOptions(purpose, htmlPurpose, renderingProfile, linkResolver, renderingProfile.getParserSettings().getPegdownFlags(), renderingProfile.getParserSettings().getOptionsFlags());
        options.addBaseExtensions();
        for (MdParserExtension extension : MdParserExtension.EP_NAME.getExtensionList()) extension.setFlexmarkOptions(options);
        return options.getOptions();
    }
}
