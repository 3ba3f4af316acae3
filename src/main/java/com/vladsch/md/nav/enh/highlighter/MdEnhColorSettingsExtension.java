/*
 * Adds the enhanced plugin's parts to the Markdown color settings page: demo text loaded from a
 * classpath resource, and the extra highlighter attribute keys for enhanced syntax. Both apply
 * only when the plugin is licensed. Otherwise getDemoText returns null and addTextAttributes adds
 * nothing. Display names come from MdEnhBundle, and keys come from the MdHighlighterColors
 * instance.
 */
package com.vladsch.md.nav.enh.highlighter;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.vladsch.md.nav.MdBundle;
import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.highlighter.MdColorSettingsPage;
import com.vladsch.md.nav.highlighter.MdHighlighterColors;
import com.vladsch.md.nav.highlighter.api.MdColorSettingsExtension;

import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdEnhColorSettingsExtension implements MdColorSettingsExtension {
    /**
     * The logger is named after MdColorSettingsPage, so load failures are logged under that page's
     * category.
     */
    private static final Logger LOG = Logger.getInstance(MdColorSettingsPage.class.getName());
    /**
     * Both paths start with a slash, so getResourceAsStream resolves them from the classpath root
     * rather than relative to the package of the class that loads them.
     */
    public static final String FEATURED_LICENSED_SAMPLE_MARKDOWN_DOCUMENT_PATH = "/com/vladsch/md/nav/enh/samples/feature-licensed-sample-document.md";
    public static final String LICENSED_SAMPLE_MARKDOWN_DOCUMENT_PATH = "/com/vladsch/md/nav/enh/samples/licensed-sample-document.md";

    protected static String loadSampleMarkdownDocument(String path) {
        try {
            // A missing resource makes getResourceAsStream return null, and the InputStreamReader
            // constructor then throws NullPointerException. That is caught below like any read
            // failure, so callers always get non-null text: either the document or a localized
            // error message.
            return FileUtil.loadTextAndClose(new InputStreamReader(MdColorSettingsPage.class.getResourceAsStream(path)));
        } catch (Exception e) {
            LOG.error("Failed loading sample Markdown document", e);
            return MdBundle.message("colors.sample-loading-error");
        }
    }

    @Nullable
    @Override
    public String getDemoText() {
        // In the licensed state the featured sample document is returned; otherwise the method
        // returns null.
        if (MdEnhPlugin.getState().isLicensed()) {
            if (MdEnhPlugin.getState().isLicensed()) {
                return loadSampleMarkdownDocument(FEATURED_LICENSED_SAMPLE_MARKDOWN_DOCUMENT_PATH);
            } else {
                return loadSampleMarkdownDocument(LICENSED_SAMPLE_MARKDOWN_DOCUMENT_PATH);
            }
        }
        return null;
    }

    @Override
    public void addTextAttributes(@NotNull final MdColorSettings colorSettings) {
        if (MdEnhPlugin.getState().isLicensed()) {
            // The highlighter colors instance is fetched once and reused for every key added
            // below.
            MdHighlighterColors MDC = MdHighlighterColors.getInstance();

            // Each call pairs a localized display name with a highlighter key, and the keys are
            // added in the order of the calls. This first group covers admonitions, macros,
            // attributes and enumerated references.
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.admonition-marker"), MDC.ADMONITION_MARKER_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.admonition-info"), MDC.ADMONITION_INFO_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.admonition-title"), MDC.ADMONITION_TITLE_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.macro"), MDC.MACRO_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.macro-ref"), MDC.MACRO_REF_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.macro-id"), MDC.MACRO_ID_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.attributes-marker"), MDC.ATTRIBUTES_MARKER_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.attribute-name"), MDC.ATTRIBUTE_NAME_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.attribute-value-sep"), MDC.ATTRIBUTE_VALUE_SEP_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.attribute-value-marker"), MDC.ATTRIBUTE_VALUE_MARKER_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.enum-ref-format"), MDC.ENUM_REF_FORMAT_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.enum-ref-link"), MDC.ENUM_REF_LINK_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.enum-ref-text"), MDC.ENUM_REF_TEXT_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.enum-ref-id"), MDC.ENUM_REF_ID_ATTR_KEY);

            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.aside-block"), MDC.ASIDE_BLOCK_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.attributes-marker"), MDC.ATTRIBUTES_MARKER_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.attribute-name"), MDC.ATTRIBUTE_NAME_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.attribute-value-sep"), MDC.ATTRIBUTE_VALUE_SEP_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.attribute-value-marker"), MDC.ATTRIBUTE_VALUE_MARKER_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.enum-ref-format"), MDC.ENUM_REF_FORMAT_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.enum-ref-link"), MDC.ENUM_REF_LINK_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.enum-ref-text"), MDC.ENUM_REF_TEXT_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.enum-ref-id"), MDC.ENUM_REF_ID_ATTR_KEY);

            // GitLab math content and its marker get separate keys, so the delimiters can be
            // colored apart from the math text.
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.gitlab-math"), MDC.GITLAB_MATH_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.gitlab-math-marker"), MDC.GITLAB_MATH_MARKER_ATTR_KEY);

            // Footnote definitions, references and ids each get their own key.
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.footnote"), MDC.FOOTNOTE_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.footnote-ref"), MDC.FOOTNOTE_REF_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.footnote-id"), MDC.FOOTNOTE_ID_ATTR_KEY);

            // The table-of-contents group. Its title entry uses SIM_TOC_TITLE_ATTR_KEY, and
            // generated content has a key of its own.
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.toc"), MDC.TOC_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.gen-content"), MDC.GEN_CONTENT_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.toc-marker"), MDC.TOC_MARKER_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.toc-option"), MDC.TOC_OPTION_ATTR_KEY);
            colorSettings.addTextAttributesKey(MdEnhBundle.message("colors.toc-title"), MDC.SIM_TOC_TITLE_ATTR_KEY);
        }
    }
}
