// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import org.jetbrains.annotations.NotNull;

public class MdHighlighterColors {
    private static final MdHighlighterColors INSTANCE = new MdHighlighterColors();

    public final TextAttributesKey BOLD_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.BOLD");

    @NotNull
    public static MdHighlighterColors getInstance() {
        return INSTANCE;
    }

    public final TextAttributesKey ADMONITION_MARKER_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.ADMONITION_MARKER");
    public final TextAttributesKey ADMONITION_INFO_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.ADMONITION_INFO");
    public final TextAttributesKey ADMONITION_TITLE_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.ADMONITION_TITLE");
    public final TextAttributesKey MACRO_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.MACRO");
    public final TextAttributesKey MACRO_REF_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.MACRO_REF");
    public final TextAttributesKey MACRO_ID_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.MACRO_ID");
    public final TextAttributesKey ATTRIBUTES_MARKER_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.ATTRIBUTES_MARKER");
    public final TextAttributesKey ATTRIBUTE_NAME_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.ATTRIBUTE_NAME");
    public final TextAttributesKey ATTRIBUTE_VALUE_SEP_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.ATTRIBUTE_VALUE_SEP");
    public final TextAttributesKey ATTRIBUTE_VALUE_MARKER_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.ATTRIBUTE_VALUE_MARKER");
    public final TextAttributesKey ENUM_REF_FORMAT_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.ENUM_REF_FORMAT");
    public final TextAttributesKey ENUM_REF_LINK_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.ENUM_REF_LINK");
    public final TextAttributesKey ENUM_REF_TEXT_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.ENUM_REF_TEXT");
    public final TextAttributesKey ENUM_REF_ID_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.ENUM_REF_ID");
    public final TextAttributesKey ASIDE_BLOCK_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.ASIDE_BLOCK");
    public final TextAttributesKey GITLAB_MATH_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.GITLAB_MATH");
    public final TextAttributesKey GITLAB_MATH_MARKER_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.GITLAB_MATH_MARKER");
    public final TextAttributesKey FOOTNOTE_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.FOOTNOTE");
    public final TextAttributesKey FOOTNOTE_REF_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.FOOTNOTE_REF");
    public final TextAttributesKey FOOTNOTE_ID_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.FOOTNOTE_ID");
    public final TextAttributesKey TOC_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.TOC");
    public final TextAttributesKey GEN_CONTENT_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.GEN_CONTENT");
    public final TextAttributesKey TOC_MARKER_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.TOC_MARKER");
    public final TextAttributesKey TOC_OPTION_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.TOC_OPTION");
    public final TextAttributesKey SIM_TOC_TITLE_ATTR_KEY = TextAttributesKey.createTextAttributesKey("MARKDOWN_NAVIGATOR.SIM_TOC_TITLE");
}
