// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.RawText;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.actionSystem.EditorTextInsertHandler;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.Producer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The platform's paste: the clipboard text, as the pre-processors change it, replaces the
 * selection or goes in at the caret; then the post-processors act on the data they find on the
 * clipboard. Nothing happens without text on the clipboard.
 */
public class PasteHandler extends EditorActionHandler implements EditorTextInsertHandler {
    @Override
    protected void doExecute(@NotNull Editor editor, @Nullable Caret caret, DataContext dataContext) {
        execute(editor, dataContext, null);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void execute(Editor editor, DataContext dataContext, @Nullable Producer<Transferable> producer) {
        Transferable content = producer != null ? producer.produce() : CopyPasteManager.getInstance().getContents();
        if (content == null || editor.isViewer() || !content.isDataFlavorSupported(DataFlavor.stringFlavor)) return;
        String text;
        try {
            text = (String) content.getTransferData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return;
        }
        Project project = editor.getProject();
        PsiFile file = project == null ? null : PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        RawText rawText = new RawText(text);
        for (CopyPastePreProcessor processor : CopyPastePreProcessor.EP_NAME.getExtensionList()) {
            text = processor.preprocessOnPaste(project, file, editor, text, rawText);
        }

        List<CopyPastePostProcessor> processors = new ArrayList<>();
        List<List<? extends TextBlockTransferableData>> values = new ArrayList<>();
        for (CopyPastePostProcessor<? extends TextBlockTransferableData> processor : CopyPastePostProcessor.EP_NAME.getExtensionList()) {
            List<? extends TextBlockTransferableData> data = processor.extractTransferableData(content);
            if (!data.isEmpty()) {
                processors.add(processor);
                values.add(data);
            }
        }

        Document document = editor.getDocument();
        Caret caret = editor.getCaretModel().getPrimaryCaret();
        int start = caret.hasSelection() ? caret.getSelectionStart() : caret.getOffset();
        int end = caret.hasSelection() ? caret.getSelectionEnd() : start;
        String finalText = text;
        ApplicationManager.getApplication().runWriteAction(() -> {
            document.replaceString(start, end, finalText);
            caret.removeSelection();
            caret.moveToOffset(start + finalText.length());
        });
        RangeMarker bounds = new RangeMarker(document, start, start + text.length());
        for (int i = 0; i < processors.size(); i++) {
            processors.get(i).processTransferableData(project, editor, bounds, caret.getOffset(), new Ref<>(false), values.get(i));
        }
        bounds.dispose();
    }
}
