import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.vladsch.md.nav.enh.MdEnhPlugin;

import java.awt.datatransfer.DataFlavor;
import java.io.File;

/**
 * Does the host's part: loads the plug-in, opens a project and a Markdown file in an editor, and
 * runs one action with the caret at an offset.
 */
public class Example {
    public static void main(String[] args) {
        if (args.length < 3) {
            System.err.println("usage: Example <project-folder> <markdown-file> <action-id> [caret-offset]");
            System.exit(2);
        }
        ApplicationImpl application = ApplicationImpl.load(false);
        Project project = ProjectManager.getInstance().loadAndOpenProject(args[0]);
        System.out.println("licensed: " + MdEnhPlugin.getState().isLicensed());

        VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(new File(args[1]));
        if (file == null) {
            System.err.println("no file " + args[1]);
            System.exit(2);
        }
        Document document = FileDocumentManager.getInstance().getDocument(file);
        Editor editor = EditorFactory.getInstance().createEditor(document, project);
        editor.getCaretModel().moveToOffset(args.length > 3 ? Integer.parseInt(args[3]) : 0);
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);

        DataContext dataContext = dataId -> {
            if (CommonDataKeys.PROJECT.is(dataId)) return project;
            if (CommonDataKeys.EDITOR.is(dataId)) return editor;
            if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) return file;
            if (CommonDataKeys.PSI_FILE.is(dataId)) return psiFile;
            return null;
        };

        AnAction action = ActionManager.getInstance().getAction(args[2]);
        if (args[2].startsWith("paste:")) {
            ExamplePaste.paste(editor, psiFile, dataContext, args[2].substring("paste:".length()));
        } else if (action == null) {
            System.out.println("no action " + args[2]);
        } else {
            Presentation presentation = action.getTemplatePresentation().clone();
            AnActionEvent event = AnActionEvent.createFromDataContext("Example", presentation, dataContext);
            action.update(event);
            System.out.println("action " + args[2] + ": " + presentation);
            if (presentation.isEnabledAndVisible()) action.actionPerformed(event);
        }
        application.dispatchPendingEvents();
        Configurable shown = ShowSettingsUtil.getInstance().getLastShown();
        if (shown != null) System.out.println("settings page shown: " + shown.getDisplayName());

        System.out.println("--- document");
        System.out.println(document.getText());
        System.out.println("--- clipboard");
        System.out.println((Object) CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor));
        application.dispose();
        System.exit(0);
    }
}
