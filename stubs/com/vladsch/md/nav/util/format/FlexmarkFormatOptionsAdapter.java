// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util.format;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.vladsch.flexmark.formatter.Formatter;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.MutableDataSet;
import com.vladsch.flexmark.util.format.CharWidthProvider;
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

    @NotNull
    public MutableDataSet getFormatOptions() {
        MutableDataSet options = new MutableDataSet();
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
     * project's rendering profile.
     */
    public static void reformat(@NotNull Editor editor, @NotNull Project project) {
        Document document = editor.getDocument();
        DataHolder parserOptions = new PegdownOptionsAdapter().getFlexmarkOptions(ParserPurpose.PARSER, HtmlPurpose.RENDER, null, MdRenderingProfileManager.getInstance(project).getDefaultRenderingProfile());
        MutableDataSet options = new MutableDataSet(parserOptions).setAll(new FlexmarkFormatOptionsAdapter(new PsiEditContext(MdCodeStyleSettings.getInstance(project), editor), 0, document.getTextLength()).getFormatOptions());
        String text = Formatter.builder(options).build().render(Parser.builder(options).build().parse(document.getText()));
        WriteCommandAction.runWriteCommandAction(project, () -> document.setText(text));
    }
}
