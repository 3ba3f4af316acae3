import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorDropHandler;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.ide.CopyPasteManager;

import java.awt.dnd.DnDConstants;
import java.io.IOException;

/**
 * The example's paste and drop: the argument goes on the clipboard, then the EditorPaste handler
 * chain runs as Ctrl+V does; or it is dropped on the editor through the drop handler the editor
 * has, as a drop from another program does.
 */
public class ExamplePaste {
    public static void paste(Editor editor, DataContext dataContext, String spec) {
        try {
            if (!spec.isEmpty()) CopyPasteManager.getInstance().setContents(new ExampleTransfer(spec));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        EditorActionManager.getInstance().getActionHandler("EditorPaste").execute(editor, editor.getCaretModel().getCurrentCaret(), dataContext);
    }

    public static void drop(Editor editor, String spec) {
        EditorDropHandler dropHandler = ((EditorImpl) editor).getDropHandler();
        try {
            ExampleTransfer transfer = new ExampleTransfer(spec);
            if (dropHandler == null || !dropHandler.canHandleDrop(transfer.getTransferDataFlavors())) {
                System.out.println("drop: not taken by a drop handler of the plug-in; the editor's own drop");
                return;
            }
            dropHandler.handleDrop(transfer, editor.getProject(), null, DnDConstants.ACTION_COPY);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
