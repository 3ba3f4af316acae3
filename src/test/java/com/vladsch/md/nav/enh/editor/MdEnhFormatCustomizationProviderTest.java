/*
 * Tests reformatting with this plugin's format customizations and the formatter options it builds.
 * Each test loads the application and opens an empty project. It sets code style or document
 * settings, then runs FlexmarkFormatOptionsAdapter.reformat on an editor, or renders with a
 * flexmark Formatter built from the adapter's options or from a char width provider. Results are
 * compared with exact expected text, or with measured widths for the CJK table.
 */
package com.vladsch.md.nav.enh.editor;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.vladsch.flexmark.ext.attributes.AttributeImplicitName;
import com.vladsch.flexmark.ext.attributes.AttributeValueQuotes;
import com.vladsch.flexmark.ext.attributes.AttributesExtension;
import com.vladsch.flexmark.formatter.Formatter;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.MutableDataSet;
import com.vladsch.flexmark.util.format.CharWidthProvider;
import com.vladsch.flexmark.util.format.options.DefinitionMarker;
import com.vladsch.flexmark.util.format.options.DiscretionaryText;
import com.vladsch.flexmark.util.misc.Extension;
import com.vladsch.flexmark.util.format.options.ElementPlacement;
import com.vladsch.flexmark.util.format.options.ElementPlacementSort;
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;
import com.vladsch.md.nav.enh.actions.handlers.util.CharWidthProviderImpl;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.language.MdCodeStyleSettings;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdRenderingProfileManager;
import com.vladsch.md.nav.settings.ParserOptions;
import com.vladsch.md.nav.util.format.FlexmarkFormatOptionsAdapter;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

/**
 * D5: a reformat with prioritized task items and placed, sorted definitions reorders the document
 * and sets definition markers; behind the gate, attributes format as the code style says and
 * a table with CJK text aligns in the editor font's widths.
 */
public class MdEnhFormatCustomizationProviderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;
    private Project project;

    @Before
    public void setUp() {
        application = ApplicationImpl.load(true);
        project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        application.dispose();
    }

    @Test
    public void reformatPrioritizesTasksAndPlacesDefinitions() {
        // Task item prioritizing is an application-wide document setting, on for this test.
        MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).setPrioritizedTaskItems(true);
        MdCodeStyleSettings styleSettings = MdCodeStyleSettings.getInstance(project);
        // Placement and sort settings are stored as enum ordinals.
        styleSettings.FOOTNOTE_PLACEMENT = ElementPlacement.DOCUMENT_BOTTOM.ordinal();
        styleSettings.FOOTNOTE_SORT = ElementPlacementSort.SORT.ordinal();
        styleSettings.ABBREVIATIONS_PLACEMENT = ElementPlacement.GROUP_WITH_FIRST.ordinal();
        styleSettings.ABBREVIATIONS_SORT = ElementPlacementSort.SORT_DELETE_UNUSED.ordinal();
        // The editor works on a new in-memory document with no file behind it.
        Editor editor = EditorFactory.getInstance().createEditor(EditorFactory.getInstance().createDocument(""
                + "*[HTML]: Hyper Text Markup Language\n*[CSS]: Cascading Style Sheets\n\n"
                + "- [ ] dash task\n* [x] done star task\n- plain item\n* [ ] star task\n+ [ ] plus task\n    more plus\n\n"
                + "Second[^b] and first[^a], in HTML.\n\n[^b]: The B note.\n\n[^a]: The A note.\n\nLast.\n"), project);

        FlexmarkFormatOptionsAdapter.reformat(editor, project);
        // The unused CSS abbreviation is dropped, and HTML stays grouped where the first one was.
        // Open tasks come first in the order +, *, -, then the plain item, then the done task;
        // "more plus" moves with its item. Footnotes move below "Last." sorted as a then b,
        // without the blank line between them.
        assertEquals(""
                + "*[HTML]: Hyper Text Markup Language\n\n"
                + "+ [ ] plus task\n    more plus\n* [ ] star task\n- [ ] dash task\n- plain item\n* [x] done star task\n\n"
                + "Second[^b] and first[^a], in HTML.\n\nLast.\n\n[^a]: The A note.\n[^b]: The B note.\n", editor.getDocument().getText());
    }

    @Test
    public void reformatSetsDefinitionMarkers() {
        // Sets the parser flags to DEFINITIONS, so the definition lists below are parsed.
        MdRenderingProfileManager.getInstance(project).getDefaultRenderingProfile().getParserSettings().setOptionsFlags(ParserOptions.DEFINITIONS.getFlags());
        MdCodeStyleSettings.getInstance(project).DEFINITION_MARKER_TYPE = DefinitionMarker.COLON.ordinal();
        // With a colon marker and one space, both "~   " and ":  " become ": ", and the
        // continuation line is indented 2 spaces to match.
        MdCodeStyleSettings.getInstance(project).DEFINITION_MARKER_SPACES = 1;
        Editor editor = EditorFactory.getInstance().createEditor(EditorFactory.getInstance().createDocument("Term\n~   Its definition\n    goes on.\n\nOther\n:  Other definition\n"), project);

        FlexmarkFormatOptionsAdapter.reformat(editor, project);
        assertEquals("Term\n: Its definition\n  goes on.\n\nOther\n: Other definition\n", editor.getDocument().getText());
    }

    @Test
    public void attributesFormatAsTheCodeStyleSays() {
        MdCodeStyleSettings styleSettings = MdCodeStyleSettings.getInstance(project);
        styleSettings.ATTRIBUTES_SPACES = DiscretionaryText.REMOVE.ordinal();
        styleSettings.ATTRIBUTE_EQUAL_SPACE = DiscretionaryText.REMOVE.ordinal();
        styleSettings.ATTRIBUTE_VALUE_QUOTES = AttributeValueQuotes.NO_QUOTES_DOUBLE_PREFERRED.ordinal();
        styleSettings.ATTRIBUTE_ID = AttributeImplicitName.EXPLICIT_PREFERRED.ordinal();
        styleSettings.ATTRIBUTE_CLASS = AttributeImplicitName.IMPLICIT_PREFERRED.ordinal();
        styleSettings.ATTRIBUTES_COMBINE_CONSECUTIVE = true;
        styleSettings.ATTRIBUTES_SORT = true;
        // the parser extension that a licence turns on
        MutableDataSet options = new FlexmarkFormatOptionsAdapter(new PsiEditContext(styleSettings), 0, 0).getFormatOptions().set(Parser.EXTENSIONS, List.<Extension>of(AttributesExtension.create()));
        String text = "# Title { #id  .cls  title = \"t\" }\n\nText{title='a b'}{class=note}\n";

        // Spaces inside braces and around "=" are removed, and the id is written explicitly as
        // id=id. The class stays implicit as .cls or .note, and t loses its quotes. The two
        // consecutive blocks after Text are combined and sorted, and the single-quoted value with
        // a space takes the preferred double quotes.
        assertEquals("# Title {id=id .cls title=t}\n\nText{.note title=\"a b\"}\n", Formatter.builder(options).build().render(Parser.builder(options).build().parse(text)));
    }

    @Test
    public void tableAlignsInActualCharWidths() {
        // The CJK cells take a different display width than the same number of Latin characters,
        // so counting characters would misalign the columns.
        String text = "| Name | 名前 |\n|---|:---:|\n| 東京 | Tokyo city |\n";
        Editor editor = EditorFactory.getInstance().createEditor(EditorFactory.getInstance().createDocument(text), project);
        // Measures widths with the editor's font over the whole text, from 0 to its length.
        CharWidthProvider widths = new CharWidthProviderImpl(new PsiEditContext(MdCodeStyleSettings.getInstance(project), editor), editor, 0, text.length());
        MutableDataSet options = new MutableDataSet().set(Formatter.FORMAT_CHAR_WIDTH_PROVIDER, widths);
        String[] rows = Formatter.builder(options).build().render(Parser.builder(options).build().parse(text)).split("\n");

        // The separator row keeps the centre alignment colons around its dashes.
        assertEquals("| ---- | :--------: |", rows[1]);
        int width = widths.getStringWidth(rows[0]);
        // Padding is added in whole spaces, so rows may differ by up to half a space width.
        assertEquals(width, widths.getStringWidth(rows[2]), widths.getSpaceWidth() / 2);
        assertEquals(width, widths.getStringWidth(rows[1]), widths.getSpaceWidth() / 2);
    }
}
