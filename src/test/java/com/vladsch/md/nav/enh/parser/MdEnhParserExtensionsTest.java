/*
 * Parses sample Markdown through the plug-in's lexer with every registered parser extension given
 * enhanced options and handlers, then checks the token tree by element type and offset. tokens()
 * is shared with other tests. It installs options on each extension before the MdLexParser is
 * built, and handlers after, because each handler wraps that parser. Other tests render attributes
 * to HTML through plain flexmark, parse tables, definitions and enumerated references with base
 * options only, and check which preview gets the admonition CSS and script.
 */
package com.vladsch.md.nav.enh.parser;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.vladsch.flexmark.ext.macros.MacrosExtension;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.KeepType;
import com.vladsch.md.nav.parser.MdLexParser;
import com.vladsch.md.nav.parser.MdParserOptions;
import com.vladsch.md.nav.parser.api.HtmlPurpose;
import com.vladsch.md.nav.parser.api.MdParserExtension;
import com.vladsch.md.nav.parser.api.ParserPurpose;
import com.vladsch.md.nav.parser.ast.MdASTCompositeNode;
import com.vladsch.md.nav.settings.MdRenderingProfile;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.vladsch.md.nav.editor.resources.JBCefHtmlCssProvider;
import com.vladsch.md.nav.editor.util.HtmlCssResourceProvider;
import com.vladsch.md.nav.editor.util.InjectHtmlResource;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.ParserOptions;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MdEnhParserExtensionsTest {
    /**
     * One sample of each syntax under test: heading attributes, aside lines, open and collapsed
     * admonitions, fenced code with attributes, GitLab inserted, deleted and math text, a GitLab
     * block quote, and a macro defined once and used twice. The expected offsets in the tests are
     * counted on this exact text.
     */
    static final String TEXT = "# Heading {#intro .title}\n"
            + "\n"
            + "| aside text\n"
            + "| more aside\n"
            + "\n"
            + "!!! note \"Read This\"\n"
            + "    Admonition body.\n"
            + "\n"
            + "??? warning\n"
            + "    Collapsed body.\n"
            + "\n"
            + "```java {.lang title=x}\n"
            + "code\n"
            + "```\n"
            + "\n"
            + "Text {+ins+} and {-del-} and $`x^2`$ here.\n"
            + "\n"
            + ">>> quoted\n"
            + "Quoted text.\n"
            + ">>>\n"
            + "\n"
            + ">>>macro\n"
            + "Macro body.\n"
            + "<<<\n"
            + "\n"
            + "Use <<<macro>>> and <<<macro>>>.\n";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;

    @Before
    public void setUp() {
        application = ApplicationImpl.load(true);
    }

    @After
    public void tearDown() {
        application.dispose();
    }

    /**
     * Parses as the base plug-in does, with each registered extension's options and handlers set
     * as they are behind the licence gate.
     */
    public static MdASTCompositeNode tokens(CharSequence text, int extensionFlags, long optionFlags) {
        // A blank rendering profile and no file context, so only the two flag arguments decide
        // which syntax is on.
        MdParserOptions options = new MdParserOptions(ParserPurpose.PARSER, HtmlPurpose.RENDER, new MdRenderingProfile(), null, extensionFlags, optionFlags);
        // Every registered parser extension is cast to MdEnhParserExtension, so a registration of
        // another type fails here with a ClassCastException.
        for (MdParserExtension extension : MdParserExtension.EP_NAME.getExtensionList()) {
            ((MdEnhParserExtension) extension).setFlexmarkEnhOptions(new MdEnhParserOptions(options));
        }
        // Bit 2 of optionFlags also adds the macros extension. KEEP FIRST keeps the first
        // definition when a macro name is defined more than once.
        if ((optionFlags & 2L) != 0) {
            // what the macros extension adds behind its own licence check
            options.addExtension(MacrosExtension.class, MacrosExtension::create).set(MacrosExtension.MACRO_DEFINITIONS_KEEP, KeepType.FIRST);
        }
        // The handlers below need this parser instance, so the tree is built only after they are
        // set.
        MdLexParser parser = new MdLexParser(text, options);
        for (MdParserExtension extension : MdParserExtension.EP_NAME.getExtensionList()) {
            ((MdEnhParserExtension) extension).setFlexmarkEnhHandlers(new MdEnhParser(parser));
        }
        return parser.buildTokenTree();
    }

    /**
     * The offsets in the returned tree are positions in text, so callers must pass the same string
     * they search.
     */
    static String parse(String text, int extensionFlags, long optionFlags) {
        return tokens(text, extensionFlags, optionFlags).toTreeString(text);
    }

    @Test
    public void extensionSyntaxBecomesTokens() {
        // The first aside marker starts at 27: the 25-character heading line, its newline and the
        // blank line come first. "| aside text\n" is 13 characters, so the second marker is at 40.
        String tree = parse(TEXT, 268435456, 32L | 1024L | 16L | 2L);
        // The whole tree is printed so a failed match can be compared against the actual output.
        System.out.println(tree);
        assertTrue(tree.contains("ASIDE_BLOCK_MARKER[27, 29) '| '"));
        assertTrue(tree.contains("ASIDE_BLOCK_MARKER[40, 42) '| '"));
        // In "{#intro", the brace is at 10, so '#' is [11, 12) and "intro" is [12, 17).
        assertTrue(tree.contains("ATTRIBUTE_NAME_ID[11, 12)"));
        assertTrue(tree.contains("ATTRIBUTE_ID_VALUE[12, 17)"));
        assertTrue(tree.contains("GITLAB_INS_TEXT"));
        assertTrue(tree.contains("GITLAB_MATH_TEXT"));
        assertTrue(tree.contains("MACRO_REF_ID_LEAF"));
    }

    @Test
    public void withoutOptionFlagsTheSyntaxStaysText() {
        // With both flag sets zero, no extension token type appears anywhere in the tree.
        String tree = parse(TEXT, 0, 0L);
        assertFalse(tree.contains("ASIDE"));
        assertFalse(tree.contains("ADMONITION"));
        assertFalse(tree.contains("ATTRIBUTE"));
        assertFalse(tree.contains("GITLAB"));
        assertFalse(tree.contains("MACRO"));
        // abbreviations alone switch no math on
        assertFalse(parse(TEXT, 0, ParserOptions.ABBREVIATIONS.getFlags()).contains("GITLAB_MATH"));
    }

    @Test
    public void attributesGoOnTheirElementInTheHtml() {
        // Only the attributes extension gets enhanced options here. Parser and renderer are plain
        // flexmark built from the same data holder, not MdLexParser.
        MdParserOptions options = new MdParserOptions(ParserPurpose.PARSER, HtmlPurpose.RENDER, new MdRenderingProfile(), null, 0, 1024L);
        ((MdEnhParserExtension) MdParserExtension.EP_NAME.findExtension(MdAttributeParserExtension.class)).setFlexmarkEnhOptions(new MdEnhParserOptions(options));
        String html = HtmlRenderer.builder(options.getOptions()).build().render(Parser.builder(options.getOptions()).build().parse("# Intro {#intro .x}\n\nSee *this*{.y} {title=t}\n"));
        // The trailing {title=t} goes on the paragraph, {.y} goes on the emphasis it follows, and
        // the heading takes both the id and the class.
        assertEquals("<h1 id=\"intro\" class=\"x\">Intro</h1>\n<p title=\"t\">See <em class=\"y\">this</em></p>\n", html);
    }

    @Test
    public void tablesDefinitionsAndEnumeratedReferencesBecomeTokens() {
        // Offsets: the header row is 0-9, the separator is [10, 19), the body row ends with its
        // newline at 29, "Term" is 31-35, ": Definition" starts at 36, and "[@fig]: " starts at
        // 50.
        String text = "| a | b |\n|---|--:|\n| 1 | 2 |\n\nTerm\n: Definition\n\n[@fig]: Figure [#].\n";
        MdParserOptions options = new MdParserOptions(ParserPurpose.PARSER, HtmlPurpose.RENDER, new MdRenderingProfile(), null, 0, ParserOptions.DEFINITIONS.getFlags() | ParserOptions.ENUMERATED_REFERENCES.getFlags());
        // No extension gets enhanced options here; tables, definitions and enumerated references
        // come from the base parser and its option flags.
        String tree = MdLexParser.parse(text, options).toTreeString(text);
        // The table range [0, 30) includes the newline after the last row. Cell [21, 24) is " 1 ",
        // padding included.
        assertTrue(tree.contains("TABLE[0, 30)"));
        assertTrue(tree.contains("TABLE_SEPARATOR[10, 19) '|---|--:|'"));
        assertTrue(tree.contains("TABLE_CELL[21, 24)"));
        assertTrue(tree.contains("DEFINITION_TERM[31, 36)"));
        assertTrue(tree.contains("DEFINITION[36, 49)\n      DEFINITION_MARKER[36, 38) ': '"));
        assertTrue(tree.contains("ENUMERATED_REFERENCE_FORMAT_MARKER[50, 58) '[@fig]: '"));
    }

    @Test
    public void admonitionResourcesGoToTheJBCefPreviewOnly() {
        // injectHtmlResource needs a project, so only this test opens one.
        Project project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
        MdRenderingProfile profile = new MdRenderingProfile();
        MdParserExtension admonition = MdParserExtension.EP_NAME.findExtension(MdAdmonitionParserExtension.class);
        ArrayList<InjectHtmlResource> injections = new ArrayList<>();

        // The new profile's option flags don't include the admonition extension, so nothing is
        // added even for the JBCef preview.
        admonition.injectHtmlResource(JBCefHtmlCssProvider.INSTANCE.getINFO_3(), project, MdApplicationSettings.getInstance(), profile, injections, false, DataContext.EMPTY_CONTEXT);
        assertTrue(injections.isEmpty());

        profile.getParserSettings().setOptionsFlags(ParserOptions.ADMONITION_EXT.getFlags());
        // With the flag on, a provider other than the JBCef one still gets nothing.
        admonition.injectHtmlResource(new HtmlCssResourceProvider.Info("other", "Other"), project, MdApplicationSettings.getInstance(), profile, injections, false, DataContext.EMPTY_CONTEXT);
        assertTrue(injections.isEmpty());
        // The list is shared across the calls, so a size of 2 means only this call added entries:
        // the stylesheet first, then the script.
        admonition.injectHtmlResource(JBCefHtmlCssProvider.INSTANCE.getINFO_3(), project, MdApplicationSettings.getInstance(), profile, injections, false, DataContext.EMPTY_CONTEXT);
        assertEquals(2, injections.size());
        assertTrue(injections.get(0).htmlText(null).contains("admonition.css"));
        assertTrue(injections.get(1).htmlText(null).contains("admonition.js"));
    }
}
