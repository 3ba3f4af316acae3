// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser;

import com.vladsch.flexmark.ext.jekyll.tag.JekyllTagExtension;
import com.vladsch.flexmark.ext.jira.converter.JiraConverterExtension;
import com.vladsch.flexmark.ext.youtrack.converter.YouTrackConverterExtension;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.md.nav.parser.api.HtmlPurpose;
import com.vladsch.md.nav.parser.api.MdParserExtension;
import com.vladsch.md.nav.parser.api.ParserPurpose;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.ParserOptions;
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
        if (options.haveOptions(ParserOptions.JEKYLL_FRONT_MATTER.getFlags())) options.addExtension(JekyllTagExtension.class, JekyllTagExtension::create);
        if (purpose == ParserPurpose.JIRA) options.addExtension(JiraConverterExtension.class, JiraConverterExtension::create);
        if (purpose == ParserPurpose.YOU_TRACK) options.addExtension(YouTrackConverterExtension.class, YouTrackConverterExtension::create);
        for (MdParserExtension extension : MdParserExtension.EP_NAME.getExtensionList()) extension.setFlexmarkOptions(options);
        return options.getOptions();
    }
}
