// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util.format;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.vladsch.flexmark.formatter.Formatter;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.MutableDataSet;
import com.vladsch.flexmark.util.format.CharWidthProvider;
import com.vladsch.flexmark.util.format.TableFormatOptions;
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;
import com.vladsch.md.nav.editor.api.MdFormatCustomizationProvider;
import com.vladsch.md.nav.language.MdCodeStyleSettings;
import com.vladsch.md.nav.parser.PegdownOptionsAdapter;
import com.vladsch.md.nav.parser.api.HtmlPurpose;
import com.vladsch.md.nav.parser.api.ParserPurpose;
import com.vladsch.md.nav.settings.MdRenderingProfileManager;

import org.jetbrains.annotations.NotNull;

/**
 * The base formatter: the flexmark options of a reformat, from the code style and the format
 * customization providers, and the reformat of a whole document with them.
 */
public class FlexmarkFormatOptionsAdapter {
    @NotNull private final PsiEditContext myEditContext;
    private final int myStartOffset;
    private final int myEndOffset;

    public FlexmarkFormatOptionsAdapter(@NotNull PsiEditContext editContext, int startOffset, int endOffset) {
        myEditContext = editContext;
        myStartOffset = startOffset;
        myEndOffset = endOffset;
    }

    @NotNull
    public MdCodeStyleSettings getStyleSettings() {
        return myEditContext.getStyleSettings();
    }

    /**
     * The code style's own options, then those of the format customization providers.
     */
    @NotNull
    public MutableDataSet getFormatOptions() {
        MdCodeStyleSettings styleSettings = getStyleSettings();
        TableFormatOptions tableOptions = new TableFormatOptions();
        tableOptions.leadTrailPipes = styleSettings.TABLE_LEAD_TRAIL_PIPES;
        tableOptions.spaceAroundPipes = styleSettings.TABLE_SPACE_AROUND_PIPE;
        tableOptions.adjustColumnWidth = styleSettings.TABLE_ADJUST_COLUMN_WIDTH;
        tableOptions.applyColumnAlignment = styleSettings.TABLE_APPLY_COLUMN_ALIGNMENT;
        tableOptions.fillMissingColumns = styleSettings.TABLE_FILL_MISSING_COLUMNS;
        tableOptions.trimCells = styleSettings.TABLE_TRIM_CELLS;
        tableOptions.leftAlignMarker = styleSettings.TABLE_LEFT_ALIGN_MARKER;
        tableOptions.caption = styleSettings.TABLE_CAPTION;
        tableOptions.captionSpaces = styleSettings.TABLE_CAPTION_SPACES;
        MutableDataSet options = new MutableDataSet().set(Formatter.FORMAT_TABLE_OPTIONS, tableOptions).set(Formatter.MAX_BLANK_LINES, styleSettings.KEEP_BLANK_LINES);
        for (MdFormatCustomizationProvider provider : MdFormatCustomizationProvider.EP_NAME.getExtensionList()) {
            provider.customizeParserOptions(options);
            provider.customizeFormatOptions(this, options);
            CharWidthProvider charWidthProvider = getStyleSettings().USE_ACTUAL_CHAR_WIDTH ? provider.createCharWidthProvider(myEditContext, myStartOffset, myEndOffset) : null;
            if (charWidthProvider != null) options.set(Formatter.FORMAT_CHAR_WIDTH_PROVIDER, charWidthProvider);
        }
        return options;
    }

    /**
     * Reformats the editor's document as Code | Reformat does, parsed with the extensions of the
     * file's rendering profile.
     */
    public static void reformat(@NotNull Editor editor, @NotNull Project project) {
        Document document = editor.getDocument();
        PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(document);
        MdRenderingProfileManager profileManager = MdRenderingProfileManager.getInstance(project);
        DataHolder parserOptions = new PegdownOptionsAdapter().getFlexmarkOptions(ParserPurpose.PARSER, HtmlPurpose.RENDER, null, psiFile == null ? profileManager.getDefaultRenderingProfile() : profileManager.getRenderingProfile(psiFile));
        String text = format(document.getText(), new FlexmarkFormatOptionsAdapter(new PsiEditContext(MdCodeStyleSettings.getInstance(project), editor), 0, document.getTextLength()), parserOptions);
        WriteCommandAction.runWriteCommandAction(project, () -> document.setText(text));
    }

    /**
     * The text formatted with the adapter's options, parsed with the given parser options.
     */
    @NotNull
    public static String format(@NotNull String text, @NotNull FlexmarkFormatOptionsAdapter adapter, @NotNull DataHolder parserOptions) {
        MutableDataSet options = new MutableDataSet(parserOptions).setAll(adapter.getFormatOptions());
        return Formatter.builder(options).build().render(Parser.builder(options).build().parse(text));
    }
}
