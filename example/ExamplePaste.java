import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.psi.PsiFile;
import com.vladsch.flexmark.util.misc.Pair;
import com.vladsch.md.nav.enh.actions.handlers.MdCopyPastePreProcessor;
import com.vladsch.md.nav.enh.actions.handlers.MdPasteHandler;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The example's paste: the argument goes on the clipboard and the paste starts right behind the
 * licence check of the part that handles it.
 */
public class ExamplePaste {
    public static void paste(Editor editor, PsiFile psiFile, DataContext dataContext, String spec) {
        try {
            if (!spec.isEmpty()) CopyPasteManager.getInstance().setContents(new ExampleTransfer(spec));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (spec.endsWith(".html")) {
            String text = CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor);
            String pasted = MdCopyPastePreProcessor.preprocessHtmlOnPaste(editor.getProject(), psiFile, editor, text);
            int offset = editor.getCaretModel().getOffset();
            ApplicationManager.getApplication().runWriteAction(() -> editor.getDocument().insertString(offset, pasted));
        } else if (spec.contains(",")) {
            MdPasteHandler.handleFileDrop(editor, CopyPasteManager.getInstance().getContents(DataFlavor.javaFileListFlavor), null, 1, null);
        } else if (spec.startsWith("=")) {
            Pair<String, String> fileAnchor = MdPasteHandler.getFilePathAnchorFromFqn(editor.getProject(), CopyPasteManager.getInstance().getContents());
            if (fileAnchor != null && fileAnchor.getSecond() != null) {
                MdPasteHandler.handleFileDrop(editor, List.of(new File(fileAnchor.getFirst())), List.of(fileAnchor.getSecond()), 2, null);
            }
        }
    }
}
