import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.psi.PsiFile;
import com.vladsch.md.nav.enh.actions.handlers.MdCopyPastePreProcessor;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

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
        }
    }
}
