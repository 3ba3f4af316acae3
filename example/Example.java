/*
 * Runs a single editing step from the command line against a loaded application, so its whole
 * effect can be read as text. It loads the application, opens the project named by the first
 * argument, and opens the Markdown file in a new editor with the caret at the optional offset. It
 * then dispatches on the third argument: prefixed or reserved words go to the paste, drop, key,
 * typing, intention, preview, reformat, completion and documentation helpers, and anything else is
 * looked up as a registered action id. Afterwards it flushes pending events and prints the last
 * shown settings page, the document text and the clipboard.
 */
import com.intellij.notification.Notifications;
import com.intellij.codeInsight.daemon.impl.ShowIntentionsPass;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.lang.documentation.ExternalDocumentationProvider;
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
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.vladsch.md.nav.actions.handlers.MdTypedHandler;
import com.vladsch.md.nav.editor.MdHtmlPreview;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.language.completion.MdCompletionContributor;
import com.vladsch.md.nav.psi.element.MdFile;
import com.vladsch.md.nav.util.format.FlexmarkFormatOptionsAdapter;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Does the host's part: loads the plug-in, opens a project and a Markdown file in an editor, and
 * runs one action with the caret at an offset.
 */
public class Example {
    public static void main(String[] args) {
        // Fewer than three arguments exits with status 2 before anything loads; the caret offset
        // is the only optional argument.
        if (args.length < 3) {
            System.err.println("usage: Example <project-folder> <markdown-file> <action-id>|reformat|complete [caret-offset]");
            System.exit(2);
        }
        ApplicationImpl application = ApplicationImpl.load(false);
        // Every notification published on the application bus from here on is echoed as its title
        // and content, which is how messages raised by the chosen step show up in the output.
        application.getMessageBus().connect().subscribe(Notifications.TOPIC, notification -> System.out.println("notification: " + notification.getTitle() + ": " + notification.getContent()));
        Project project = ProjectManager.getInstance().loadAndOpenProject(args[0]);
        // The printed value is the masked one, false while the licence is suspended even if the
        // server accepted it.
        System.out.println("licensed: " + MdEnhPlugin.getState().isLicensed());

        VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(new File(args[1]));
        // A path the local file system does not know gives null and ends the run with status 2
        // before an editor is made.
        if (file == null) {
            System.err.println("no file " + args[1]);
            System.exit(2);
        }
        Document document = FileDocumentManager.getInstance().getDocument(file);
        Editor editor = EditorFactory.getInstance().createEditor(document, project);
        // The fourth argument is a character offset parsed with Integer.parseInt, so a non-number
        // throws; without it the caret starts at 0.
        editor.getCaretModel().moveToOffset(args.length > 3 ? Integer.parseInt(args[3]) : 0);
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);

        // Answers only the project, editor, virtual file and PSI file keys and null for any other,
        // so an action asking for more data finds none.
        DataContext dataContext = dataId -> {
            if (CommonDataKeys.PROJECT.is(dataId)) return project;
            if (CommonDataKeys.EDITOR.is(dataId)) return editor;
            if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) return file;
            if (CommonDataKeys.PSI_FILE.is(dataId)) return psiFile;
            return null;
        };

        // Looked up before the prefix checks but used only in the last two branches, so an
        // argument such as paste:x never reaches the action manager's result.
        AnAction action = ActionManager.getInstance().getAction(args[2]);
        // The first matching branch wins and gets the text after its prefix, e.g. paste:=hello
        // puts hello on the clipboard and pastes it, while a bare paste: pastes what the clipboard
        // already holds.
        if (args[2].startsWith("paste:")) {
            ExamplePaste.paste(editor, dataContext, args[2].substring("paste:".length()));
        } else if (args[2].startsWith("drop:")) {
            ExamplePaste.drop(editor, args[2].substring("drop:".length()));
        } else if (args[2].equals("reformat")) {
            FlexmarkFormatOptionsAdapter.reformat(editor, project);
        } else if (args[2].equals("complete")) {
            System.out.println("completions: " + MdCompletionContributor.complete((MdFile) psiFile, editor.getCaretModel().getOffset(), 1));
        } else if (args[2].startsWith("key:")) {
            // KeyStroke.getKeyStroke parses the rest in Swing's key stroke syntax, e.g. key:ctrl
            // B; text it cannot parse gives null, which then matches no shortcut.
            pressKey(editor, dataContext, KeyStroke.getKeyStroke(args[2].substring(4)));
        } else if (args[2].startsWith("type:")) {
            typeChars(editor, psiFile, args[2].substring(5));
        } else if (args[2].startsWith("intention:")) {
            runIntention(project, editor, psiFile, args[2].substring("intention:".length()));
        } else if (args[2].equals("preview") || args[2].startsWith("preview:")) {
            MdHtmlPreview preview = new MdHtmlPreview(project, file);
            System.out.println("preview shows: " + preview.show());
            // preview:x also clicks the link x in the shown preview and prints what the click
            // returns.
            if (args[2].startsWith("preview:")) System.out.println("link: " + preview.clickLink(args[2].substring("preview:".length())));
        } else if (args[2].equals("doc")) {
            showDocumentation(project, editor, psiFile);
        } else if (action == null) {
            System.out.println("no action " + args[2]);
        } else {
            // The template presentation is cloned so update can set enabled and visible state for
            // this event without changing the action's shared template.
            Presentation presentation = action.getTemplatePresentation().clone();
            AnActionEvent event = AnActionEvent.createFromDataContext("Example", presentation, dataContext);
            action.update(event);
            System.out.println("action " + args[2] + ": " + presentation);
            // The action runs only when update left it both enabled and visible; otherwise only
            // its presentation is printed.
            if (presentation.isEnabledAndVisible()) action.actionPerformed(event);
        }
        // Runs events queued by the step so their edits and any settings page they open are in
        // place before the results are read.
        application.dispatchPendingEvents();
        Configurable shown = ShowSettingsUtil.getInstance().getLastShown();
        if (shown != null) System.out.println("settings page shown: " + shown.getDisplayName());

        System.out.println("--- document");
        System.out.println(document.getText());
        System.out.println("--- clipboard");
        // The cast pins println to its Object overload for the generic result of getContents.
        System.out.println((Object) CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor));
        // The application is disposed before System.exit, which then ends the process even if
        // threads it started are still alive.
        application.dispose();
        System.exit(0);
    }

    /**
     * Runs the action that a shortcut registered on the editor binds to the key, when its update
     * before performing leaves it enabled; else the editor's own key would run.
     */
    private static void pressKey(Editor editor, DataContext dataContext, KeyStroke key) {
        // Takes the first action, in the order getRegisteredActions gives them, whose shortcuts
        // hold this exact key stroke and which stays enabled; a matching but disabled action does
        // not end the search.
        for (AnAction action : AnAction.getRegisteredActions(editor.getContentComponent())) {
            // A null shortcut set is skipped before getKeyStrokes is called on it; KeyStroke
            // equality includes modifiers, so ctrl B does not match B.
            if (action.getShortcutSet() == null || !Arrays.asList(action.getShortcutSet().getKeyStrokes()).contains(key)) continue;
            AnActionEvent event = AnActionEvent.createFromDataContext("Example", action.getTemplatePresentation().clone(), dataContext);
            action.beforeActionPerformedUpdate(event);
            if (event.getPresentation().isEnabled()) {
                System.out.println("key " + key + ": " + action.getClass().getSimpleName());
                action.actionPerformed(event);
                // Caret and selection are printed so actions that move the caret or select text
                // can be checked.
                System.out.println("caret: " + editor.getCaretModel().getOffset() + (editor.getSelectionModel().hasSelection() ? ", selected: '" + editor.getSelectionModel().getSelectedText() + "'" : ""));
                return;
            }
        }
        // Reached only when no registered action both matched the key and was enabled.
        System.out.println("key " + key + ": the editor's own");
    }

    /**
     * Types the chars through the base plug-in's handlers; \b is a backspace and \n an enter.
     */
    private static void typeChars(Editor editor, PsiFile psiFile, String chars) {
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            // A backslash followed by b or n is a two-character escape consumed by ++i; any other
            // backslash, including a trailing one, is typed as a character, so a\qb types four
            // characters.
            if (c == '\\' && i + 1 < chars.length() && "bn".indexOf(chars.charAt(i + 1)) >= 0) {
                if (chars.charAt(++i) == 'b') MdTypedHandler.backspace(editor, psiFile);
                else MdTypedHandler.enter(editor, psiFile);
            } else {
                MdTypedHandler.charTyped(editor, psiFile, c);
            }
        }
        System.out.println("caret: " + editor.getCaretModel().getOffset());
    }

    /**
     * Alt+Enter: lists what is offered at the caret, then runs the first one whose text begins
     * with the given text.
     */
    private static void runIntention(Project project, Editor editor, PsiFile psiFile, String text) {
        List<IntentionAction> intentions = ShowIntentionsPass.getActionsToShow(editor, psiFile);
        // Every offered intention is printed first, so the output lists the choices even when none
        // matches.
        for (IntentionAction intention : intentions) System.out.println("intention: " + intention.getText());
        for (IntentionAction intention : intentions) {
            // The intention text is trimmed and compared by its start, so the text Convert runs
            // the first Convert intention in the order offered; no match runs nothing.
            if (intention.getText().trim().startsWith(text)) {
                System.out.println("running: " + intention.getText());
                intention.invoke(project, editor, psiFile);
                return;
            }
        }
    }

    /**
     * The documentation of the element at the caret, as each Markdown documentation provider
     * gives it for the element's target.
     */
    private static void showDocumentation(Project project, Editor editor, PsiFile psiFile) {
        // The cast requires the opened file to be a Markdown file; the leaf at the caret may be
        // null, which the checks below allow.
        PsiElement original = ((MdFile) psiFile).findElementAt(editor.getCaretModel().getOffset());
        PsiReference reference = original == null ? null : original.getReference();
        PsiElement target = reference == null ? null : reference.resolve();
        // Falls back to the caret element when there is no element, no reference or an unresolved
        // one, so element may itself be null.
        PsiElement element = target == null ? original : target;
        System.out.println("element: " + original + " -> " + element);
        // Each provider on this extension point is asked in turn and prints its answers even when
        // they are null; only those that also implement ExternalDocumentationProvider print a
        // fetched body.
        for (DocumentationProvider provider : ExtensionPointName.<DocumentationProvider>create("com.intellij.lang.documentationProvider").getExtensionList()) {
            System.out.println("quick navigate info: " + provider.getQuickNavigateInfo(element, original));
            List<String> urls = provider.getUrlFor(element, original);
            System.out.println("documentation URLs: " + urls);
            if (provider instanceof ExternalDocumentationProvider) {
                System.out.println("documentation: " + ((ExternalDocumentationProvider) provider).fetchExternalDocumentation(project, element, urls, false));
            }
        }
    }
}
