/*
 * Sets up flexmark's GitLab extension from three parser option flags and turns GitLab inline and
 * block nodes into synthetic PSI tokens. When any flag is on, setFlexmarkEnhOptions registers
 * GitLabExtension again. If full GitLab support is off, it then switches off the features that
 * were not asked for, so only math and/or mermaid stay active. The diagram extension and its
 * profile options are added only for the GitLab or math flags. setFlexmarkEnhHandlers registers
 * GitLabHandler, whose visit methods split each node into marker, text and composite tokens.
 */
package com.vladsch.md.nav.enh.parser;

import com.vladsch.flexmark.ext.gitlab.GitLabBlockQuote;
import com.vladsch.flexmark.ext.gitlab.GitLabDel;
import com.vladsch.flexmark.ext.gitlab.GitLabExtension;
import com.vladsch.flexmark.ext.gitlab.GitLabInlineMath;
import com.vladsch.flexmark.ext.gitlab.GitLabIns;
import com.vladsch.flexmark.ext.gitlab.GitLabVisitor;
import com.vladsch.flexmark.ext.gitlab.GitLabVisitorExt;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.misc.CharPredicate;
import com.vladsch.md.nav.enh.settings.MdEnhHtmlSettings;
import com.vladsch.md.nav.parser.SyntheticFlexmarkNodes;
import com.vladsch.md.nav.parser.api.MdParser;
import com.vladsch.md.nav.parser.flexmark.MdNavigatorDiagramExtension;
import com.vladsch.md.nav.parser.parserExtensions.MdParserHandlerBase;
import com.vladsch.md.nav.psi.util.MdTypes;
import com.vladsch.md.nav.settings.MathConversionType;
import com.vladsch.md.nav.settings.MdHtmlSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;

import org.jetbrains.annotations.NotNull;

public class MdEnhGitLabParserExtension implements MdEnhParserExtension {
    /**
     * Default value for KEY; the options class holds no state, so this one instance serves
     * whenever no options are stored under KEY.
     */
    protected static final GitLabHandlerOptions OPTIONS = new GitLabHandlerOptions();
    /**
     * Named after this class so the key is distinct from the keys of the other enhanced parser
     * extensions.
     */
    public static final DataKey<GitLabHandlerOptions> KEY = new DataKey<GitLabHandlerOptions>(MdEnhGitLabParserExtension.class.getName(), OPTIONS);

    @Override
    public DataKey<GitLabHandlerOptions> getKey() {
        return KEY;
    }

    @Override
    public void setFlexmarkEnhOptions(final MdEnhParserOptions parserOptions) {
        final MdRenderingProfile renderingProfile = parserOptions.getRenderingProfile();
        final MdHtmlSettings htmlSettings = renderingProfile.getHtmlSettings();

        // parser option flags: 16 = full GitLab extensions, 8 = math, 4 = mermaid
        boolean gitLabOption = parserOptions.haveOptions(16L);
        boolean mathOption = parserOptions.haveOptions(8L);
        boolean mermaidOption = parserOptions.haveOptions(4L);

        // With none of the three flags set, nothing is changed and whatever GitLab configuration
        // already exists is left alone.
        if (gitLabOption || mathOption || mermaidOption) {
            final MdEnhHtmlSettings extension = htmlSettings.getExtension(MdEnhHtmlSettings.KEY);
            final MathConversionType mathConversionType = extension.getMathConversionType();

            // Removing before adding leaves a single GitLabExtension registered with this factory,
            // even if an earlier step had added one.
            parserOptions
                    .removeExtension(GitLabExtension.class)
                    .addExtension(GitLabExtension.class, GitLabExtension::create);

            // Only reached for math-only or mermaid-only requests; with the full GitLab flag none
            // of these options are touched, so every GitLab feature keeps its default.
            if (!gitLabOption) {
                parserOptions
                        .set(GitLabExtension.RENDER_VIDEO_IMAGES, false)
                        .set(GitLabExtension.BLOCK_QUOTE_PARSER, false)
                        .set(GitLabExtension.INS_PARSER, false)
                        .set(GitLabExtension.DEL_PARSER, false)
                ;

                if (!mathOption) {
                    parserOptions.set(GitLabExtension.RENDER_BLOCK_MATH, false);
                    parserOptions.set(GitLabExtension.INLINE_MATH_PARSER, false);
                } else {
                    // Block math is rendered by the GitLab extension only for KaTeX conversion,
                    // while inline math is always parsed; for example, math on with a non-KaTeX
                    // conversion type gives block math false and inline math true.
                    parserOptions.set(GitLabExtension.RENDER_BLOCK_MATH, (mathConversionType == MathConversionType.KATEX));
                    parserOptions.set(GitLabExtension.INLINE_MATH_PARSER, true);
                }

                // Mermaid rendering is only forced off; when the mermaid flag is set it stays at
                // the extension's default.
                if (!mermaidOption) {
                    parserOptions
                            .set(GitLabExtension.RENDER_BLOCK_MERMAID, false);
                }
            }

            // The mermaid flag on its own does not add the diagram extension.
            if (gitLabOption || mathOption) {
                parserOptions
                        .removeExtension(MdNavigatorDiagramExtension.class)
                        .addExtension(MdNavigatorDiagramExtension.class, MdNavigatorDiagramExtension::create);

                // Profile options are applied after the diagram extension has been registered
                // again.
                MdNavigatorDiagramExtension.addRenderingProfileOptions(parserOptions, renderingProfile);
            }
        }
    }

    @Override
    public void setFlexmarkEnhHandlers(@NotNull MdEnhParser parser) {
        final GitLabHandler handler = new GitLabHandler(parser);
        parser.addHandlers(GitLabVisitorExt.VISIT_HANDLERS(handler));
    }

    /**
     * Carries no settings, and the profile-taking constructor ignores its argument; it exists only
     * to type KEY.
     */
    private static class GitLabHandlerOptions {
        public GitLabHandlerOptions() {
        }

        public GitLabHandlerOptions(MdRenderingProfile renderingProfile) {
        }
    }

    private static class GitLabHandler extends MdParserHandlerBase<GitLabHandlerOptions> implements GitLabVisitor {
        GitLabHandler(MdParser parser) {
            super(parser, KEY);
        }

        public void visit(final GitLabIns node) {
            final SyntheticFlexmarkNodes synNodes = new SyntheticFlexmarkNodes(node, MdTypes.GITLAB_INS, MdTypes.GITLAB_INS_TEXT);
            synNodes.addLeaf(node.getOpeningMarker(), MdTypes.GITLAB_INS_MARKER);
            synNodes.addLeaf(node.getClosingMarker(), MdTypes.GITLAB_INS_MARKER);
            // The WithChildren variant is used so the inserted text between the markers is
            // tokenized too, unlike inline math below.
            addCompositeTokensWithChildren(synNodes);
        }

        public void visit(final GitLabDel node) {
            final SyntheticFlexmarkNodes synNodes = new SyntheticFlexmarkNodes(node, MdTypes.GITLAB_DEL, MdTypes.GITLAB_DEL_TEXT);
            synNodes.addLeaf(node.getOpeningMarker(), MdTypes.GITLAB_DEL_MARKER);
            synNodes.addLeaf(node.getClosingMarker(), MdTypes.GITLAB_DEL_MARKER);
            addCompositeTokensWithChildren(synNodes);
        }

        /**
         * Math text gets its own leaf, so addCompositeTokens is used without child processing,
         * which keeps the math body from being parsed as markdown.
         */
        public void visit(final GitLabInlineMath node) {
            final SyntheticFlexmarkNodes synNodes = new SyntheticFlexmarkNodes(node, MdTypes.GITLAB_MATH, MdTypes.NONE);
            synNodes.addLeaf(node.getOpeningMarker(), MdTypes.GITLAB_MATH_MARKER);
            synNodes.addLeaf(node.getText(), MdTypes.GITLAB_MATH_TEXT);
            synNodes.addLeaf(node.getClosingMarker(), MdTypes.GITLAB_MATH_MARKER);
            addCompositeTokens(synNodes);
        }

        public void visit(final GitLabBlockQuote node) {
            final SyntheticFlexmarkNodes synNodes = new SyntheticFlexmarkNodes(node, MdTypes.GITLAB_BLOCK_QUOTE, MdTypes.NONE);
            // The marker token covers the opening marker plus its trailing text, plus one more
            // character only if that character is a space. Block quote content between the markers
            // is handled as children.
            synNodes.addLeaf(node.getOpeningMarker().spliceAtEnd(node.getOpeningTrailing()).extendByOneOfAny(CharPredicate.SPACE), MdTypes.GITLAB_BLOCK_QUOTE_MARKER);
            synNodes.addLeaf(node.getClosingMarker().spliceAtEnd(node.getClosingTrailing()).extendByOneOfAny(CharPredicate.SPACE), MdTypes.GITLAB_BLOCK_QUOTE_MARKER);
            addCompositeTokensWithChildren(synNodes);
        }
    }
}
