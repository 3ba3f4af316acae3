/*
 * Drives Markdown paste handling against a fresh application and a project rooted in a temporary
 * folder, rebuilt before every test. Editors open on real files written under that root, so
 * relative paths and directories in links resolve as they would in use. Clipboard content is a
 * `Transferable` built from a flavor-to-object map and given either to the system clipboard or
 * straight to `MdPasteHandler.pasteContent`. Dialogs are answered by `TestDialogManager` stubs,
 * which tear-down resets. The tests cover converting HTML to Markdown, rewriting links copied
 * between directories, saving, naming and scaling images, and turning files, paths, class names
 * and IDE URLs into links.
 */
package com.vladsch.md.nav.enh.actions.handlers;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.ui.TestDialogManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.vladsch.md.nav.enh.actions.handlers.util.MdJsonTransferableData;
import com.vladsch.md.nav.enh.actions.handlers.util.MdTextBlockTransferableData;
import com.vladsch.md.nav.enh.actions.handlers.util.MdTextBlockTransferableInfo;
import com.vladsch.md.nav.enh.settings.HtmlPasteOptionsDialog;
import com.vladsch.md.nav.enh.settings.ImageHistory;
import com.vladsch.md.nav.enh.settings.LinkFormatType;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.enh.settings.MdHistoryManager;
import com.vladsch.md.nav.psi.element.MdFile;
import com.vladsch.md.nav.settings.MdApplicationSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Paste jobs, each started right behind its licence check.
 */
public class MdPasteTest {
    /**
     * Serves as the project root; every expected absolute path is built from its root.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;
    private Project project;

    @Before
    public void setUp() {
        // The class-name test reloads with `false` to leave unit-test mode, so `true` here loads
        // the application in unit-test mode.
        application = ApplicationImpl.load(true);
        project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        // Restores the default dialog answer so a stub from one test, such as a lambda that always
        // cancels, cannot answer the next test's dialogs.
        TestDialogManager.setTestDialog(TestDialog.DEFAULT);
        application.dispose();
    }

    /**
     * Exposes exactly the map's keys as flavors. Asking for any other flavor throws, as the
     * `Transferable` contract requires, and an empty map yields an empty flavor array.
     */
    static Transferable transferable(Map<DataFlavor, Object> data) {
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return data.keySet().toArray(new DataFlavor[0]);
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return data.containsKey(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!data.containsKey(flavor)) throw new UnsupportedFlavorException(flavor);
                return data.get(flavor);
            }
        };
    }

    /**
     * Creates parent directories for nested paths such as `docs/a.md`; the file's directory then
     * decides how the copied links get rebased. The caret starts at the end of the text, so pastes
     * append.
     */
    Editor editor(String path, String text) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
        Editor editor = EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(virtualFile), project);
        editor.getCaretModel().moveToOffset(text.length());
        return editor;
    }

    boolean paste(Editor editor, Map<DataFlavor, Object> content) {
        // Returns the handler's own result; the tests read `true` as the paste having been
        // handled.
        return MdPasteHandler.pasteContent(editor, null, project, FileDocumentManager.getInstance().getFile(editor.getDocument()), transferable(content));
    }

    PsiFile psiFile(Editor editor) {
        // Resolves the editor's document back to its virtual file and then to the PSI file; for
        // `.md` files the tests cast the result to `MdFile`.
        return PsiManager.getInstance(project).findFile(FileDocumentManager.getInstance().getFile(editor.getDocument()));
    }

    @Test
    public void htmlPastesAsMarkdownOrAsTheDialogChooses() throws Exception {
        String html = "<html><body><h2>Title</h2><ul><li>one</li></ul><p><a href=\"https://example.test/\">link</a></p>"
                + "<table><tr><th>A</th><th>B</th></tr><tr><td>1</td><td>2</td></tr></table></body></html>";
        // The HTML exists only on the clipboard; the preprocessor receives just the plain text, so
        // the Markdown it returns must come from the clipboard's HTML flavor.
        CopyPasteManager.getInstance().setContents(transferable(Map.of(new DataFlavor("text/html;class=java.lang.String"), html, DataFlavor.stringFlavor, "Title one link A B 1 2")));
        Editor editor = editor("b.md", "");

        TestDialogManager.setTestDialog(TestDialog.OK);
        String markdown = MdCopyPastePreProcessor.preprocessHtmlOnPaste(project, psiFile(editor), editor, "Title one link A B 1 2");
        // With OK: `h2` becomes `## `, the list item becomes `*   one`, the anchor becomes an
        // inline link, and the table becomes a pipe table with a `| --- |` separator.
        assertEquals("## Title\n\n*   one\n\n[link](https://example.test/)\n\n| A | B |\n| --- | --- |\n| 1 | 2 |\n", markdown);

        TestDialogManager.setTestDialog(title -> HtmlPasteOptionsDialog.PASTE_HTML_EXIT_CODE);
        // A dialog result of `PASTE_HTML_EXIT_CODE` returns the raw HTML from the clipboard
        // instead of converting it.
        assertTrue(MdCopyPastePreProcessor.preprocessHtmlOnPaste(project, psiFile(editor), editor, "text").startsWith("<html><body><h2>"));
        TestDialogManager.setTestDialog(TestDialog.NO);
        // Answering NO yields an empty string.
        assertEquals("", MdCopyPastePreProcessor.preprocessHtmlOnPaste(project, psiFile(editor), editor, "text"));
        MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).setAskHtmlOptionsOnPaste(false);
        // The stub still answers NO, yet the converted Markdown comes back, which shows that no
        // dialog is asked once the option is off.
        assertEquals(markdown, MdCopyPastePreProcessor.preprocessHtmlOnPaste(project, psiFile(editor), editor, "Title one link A B 1 2"));
    }

    @Test
    public void copiedLinksKeepTheirTargetsWhenPastedElsewhere() throws Exception {
        // Holds an inline link with an anchor, an image, and a reference link whose definition
        // lies outside the copied range.
        String copied = "See [b](b.md#top), ![i](img/i.png) and [r][ref].";
        Editor source = editor("docs/a.md", copied + "\n\n[ref]: ../c.md\n");
        MdTextBlockTransferableData data = MdCopyPastePostProcessor.collectTransferableData((MdFile) psiFile(source), 0, copied.length());
        Editor target = editor("b.md", "");
        MdFile targetFile = (MdFile) psiFile(target);

        // Computes the link translations for pasting at offset 0 of `b.md`, which sits one
        // directory above the source.
        MdTextBlockTransferableInfo info = MdCopyPastePostProcessor.processTransferableData(project, targetFile, 0, data, copied);
        TestDialogManager.setTestDialog(TestDialog.OK);
        assertNotNull(LinkPasteDialog.showDialog(null, info));
        // Document changes must run inside a write action; the text is inserted first, and then
        // its links are adjusted in place.
        ApplicationManager.getApplication().runWriteAction(() -> {
            target.getDocument().insertString(0, copied);
            MdCopyPastePostProcessor.adjustLinks(target.getDocument(), 0, info, targetFile);
        });
        // `b.md` becomes `docs/b.md` and `img/i.png` becomes `docs/img/i.png`. The reference stays
        // a reference, and its definition `../c.md`, relative to `docs`, is appended after a blank
        // line as `c.md`.
        assertEquals("See [b](docs/b.md#top), ![i](docs/img/i.png) and [r][ref].\n\n[ref]: c.md\n", target.getDocument().getText());
    }

    @Test
    public void pastedLinksAreAdjustedOnlyWhenTheSettingIsOn() throws Exception {
        String copied = "See [b](b.md).";
        // The serialized form of the copy data, as it would travel on the clipboard.
        String json = MdCopyPastePostProcessor.collectTransferableData((MdFile) psiFile(editor("docs/a.md", copied + "\n")), 0, copied.length()).toJson();
        // The target already holds the copied text, and the range marker covers it, as if the
        // paste had just been inserted.
        Editor target = editor("b.md", copied);
        // Each run post-processes the same range of the same document, so the second run sees the
        // text the first one left.
        Runnable paste = () -> ApplicationManager.getApplication().runWriteAction(() -> MdCopyPastePostProcessor.processTransferableData(project,
                target.getDocument(), target.getDocument().createRangeMarker(0, copied.length()), (MdFile) psiFile(target), List.of(new MdJsonTransferableData(json))));
        MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).setAdjustLinksOnPaste(false);
        paste.run();
        // With adjustment off, the link keeps its source-relative target.
        assertEquals(copied, target.getDocument().getText());
        MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).setAdjustLinksOnPaste(true);
        paste.run();
        // With adjustment on, the link is rebased from `docs/a.md` to the root: `b.md` becomes
        // `docs/b.md`.
        assertEquals("See [b](docs/b.md).", target.getDocument().getText());
    }

    @Test
    public void anImageIsPastedIntoAMarkdownFile() throws Exception {
        Editor editor = editor("b.md", "");
        TestDialogManager.setTestDialog(TestDialog.OK);
        assertTrue(MdPasteHandler.pasteImage(editor, project, psiFile(editor), editor.getDocument(), new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), true, false, null, null, folder.getRoot().getPath() + "/images/", null));
        // The image is saved as `image.png` in `images/` under the root and linked relative to
        // `b.md`, which lies at that same root.
        assertEquals("![image](images/image.png)", editor.getDocument().getText());
    }

    @Test
    public void theImageFoldersOfThePageComeFirst() throws Exception {
        // `docs/img` holds the most images, but the page never references it.
        for (String image : new String[] { "docs/img/1.png", "docs/img/2.png", "docs/img/3.png", "shots/pics/a.png", "refs/r.png" }) {
            File file = new File(folder.getRoot(), image);
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", file);
        }
        // The page refers to `shots/pics` through an inline image and to `refs` through a
        // reference definition.
        Editor editor = editor("b.md", "![a](shots/pics/a.png)\n\n[r]: refs/r.png\n");
        List<String> directories = MdPasteHandler.getPrioritizedImageDirectories((MdFile) psiFile(editor));
        String root = folder.getRoot().getPath();
        // Compared as a set, so only membership of the first two entries is checked, not their
        // order.
        assertEquals(Set.of(root + "/shots/pics", root + "/refs"), Set.copyOf(directories.subList(0, 2)));
    }

    @Test
    public void theImageDialogsButtonsEachHaveTheirOwnText() {
        PasteImageDialog dialog = new PasteImageDialog(null, project, null, "image", "image", null, 0, null, new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), true, MdHistoryManager.getInstance(project).getHistory().getPasteImageHistory());
        assertEquals("Save Image", dialog.createActions()[0].getValue(Action.NAME));
        List<String> boxes = new ArrayList<>();
        // `pop` takes from the front and `addAll` appends, so the component tree is walked breadth
        // first, collecting the text of every checkbox.
        Deque<Component> components = new ArrayDeque<>(List.of(dialog.createCenterPanel()));
        while (!components.isEmpty()) {
            Component component = components.pop();
            if (component instanceof JCheckBox) boxes.add(((JCheckBox) component).getText());
            if (component instanceof Container) components.addAll(List.of(((Container) component).getComponents()));
        }
        // Any duplicate text makes the set smaller than the list; the list itself is the failure
        // message.
        assertEquals(boxes.toString(), boxes.size(), new HashSet<>(boxes).size());
    }

    @Test
    public void theImageDialogKeepsTheDirectoryHistory() {
        String root = folder.getRoot().getPath();
        ImageHistory history = MdHistoryManager.getInstance(project).getHistory().getPasteImageHistory();
        // The directory is added before the dialog is built for a different directory, `images`.
        history.getDirectories().add(root + "/docs/img");
        PasteImageDialog dialog = new PasteImageDialog(null, project, root + "/images", "image", "image", null, 0, null, new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), true, history);
        // Saving must keep the earlier entry rather than replace the history with the dialog's own
        // directory.
        dialog.saveSettings(history);
        assertTrue(history.getDirectories().toString(), history.getDirectories().contains(root + "/docs/img"));
    }

    @Test
    public void clipboardImageIsSavedUnderAFreeNameAndLinked() throws Exception {
        // A 40×20 image; with the 50% scale set below, the saved file is 20 pixels wide.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, 40, 20);
        g.dispose();
        Editor editor = editor("b.md", "Text ");
        MdFile file = (MdFile) psiFile(editor);
        String dir = folder.getRoot().getPath() + "/images/";
        ImageHistory history = MdHistoryManager.getInstance(project).getHistory().getPasteImageHistory();
        history.setScaled(true);
        history.setScale(50);

        TestDialogManager.setTestDialog(TestDialog.OK);
        ApplicationManager.getApplication().runWriteAction(() -> MdPasteHandler.doPaste(editor, project, file, editor.getDocument(), image, false, false, null, null, dir, null));
        // The caret is moved to the end so the second paste follows the first link. The second
        // call also fetches the PSI file again, because the document has changed.
        editor.getCaretModel().moveToOffset(editor.getDocument().getTextLength());
        ApplicationManager.getApplication().runWriteAction(() -> MdPasteHandler.doPaste(editor, project, (MdFile) psiFile(editor), editor.getDocument(), image, false, false, null, null, dir, null));

        // The second save finds `image.png` taken and picks `image_1.png`; the link text follows
        // the file name.
        assertEquals("Text ![image](images/image.png)![image_1](images/image_1.png)", editor.getDocument().getText());
        assertEquals(20, ImageIO.read(new File(dir, "image_1.png")).getWidth());
    }

    @Test
    public void anImageReplacingAnExistingFileAsksFirst() throws Exception {
        File shot = new File(folder.getRoot(), "images/shot.png");
        shot.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", shot);
        Editor editor = editor("b.md", "![shot](images/shot.png)");
        // Offset 12 lies inside the link target `images/shot.png`, just after `imag`, so the paste
        // targets that existing image.
        editor.getCaretModel().moveToOffset(12);
        ImageHistory history = MdHistoryManager.getInstance(project).getHistory().getPasteImageHistory();
        history.setOnPasteImageTargetRefType(OnPasteType.REPLACE_FILE_CONTENT);
        history.setScaled(true);
        history.setScale(50);
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);

        // Cancels only the message that names `shot.png` and answers OK to every other.
        TestDialogManager.setTestDialog(message -> message.contains("shot.png") ? Messages.CANCEL : Messages.OK);
        assertFalse(MdPasteHandler.doPaste(editor, project, (MdFile) psiFile(editor), editor.getDocument(), image, false, false, null, null, null, null));
        // Declining the overwrite makes `doPaste` return false and leaves the file at its original
        // 40-pixel width.
        assertEquals(40, ImageIO.read(shot).getWidth());
        TestDialogManager.setTestDialog(TestDialog.OK);
        assertTrue(MdPasteHandler.doPaste(editor, project, (MdFile) psiFile(editor), editor.getDocument(), image, false, false, null, null, null, null));
        // After OK the file's content is replaced at 50% scale (40 → 20), while the link text
        // stays the same.
        assertEquals(20, ImageIO.read(shot).getWidth());
        assertEquals("![shot](images/shot.png)", editor.getDocument().getText());
    }

    @Test
    public void filesPasteAsLinksWithTheHeadingAsText() throws Exception {
        Files.writeString(new File(folder.getRoot(), "a.md").toPath(), "# Apple Notes\n");
        Files.writeString(new File(folder.getRoot(), "c.txt").toPath(), "text\n");
        Editor editor = editor("docs/b.md", "");
        MdHistoryManager.getInstance(project).getHistory().getPasteLinkHistory().setUseHeadingForLinkText(true);
        MdHistoryManager.getInstance(project).getHistory().getPasteLinkHistory().setLinkFormatType(LinkFormatType.REPO_RELATIVE);

        TestDialogManager.setTestDialog(TestDialog.OK);
        // Files on the clipboard paste as one link per file, joined by two trailing spaces and a
        // newline.
        assertTrue(paste(editor, Map.of(DataFlavor.javaFileListFlavor, List.of(new File(folder.getRoot(), "a.md"), new File(folder.getRoot(), "c.txt")))));
        // `a.md` takes its first heading as link text. `c.txt` has no heading and falls back to
        // its file name. The repo-relative format gives paths from the root, such as `/a.md`.
        assertEquals("[Apple Notes](/a.md)  \n[c.txt](/c.txt)", editor.getDocument().getText());
    }

    @Test
    public void pathsAndClassNamesPasteAsLinksToTheirLines() throws Exception {
        // class names are looked up only outside unit-test mode
        application.dispose();
        // The old project went away with the disposed application, so a new one is opened.
        application = ApplicationImpl.load(false);
        project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
        Files.createDirectories(new File(folder.getRoot(), "src/com/x").toPath());
        Files.writeString(new File(folder.getRoot(), "src/com/x/A.java").toPath(), "package com.x;\n\npublic class A {\n    int a;\n}\n");
        Editor editor = editor("b.md", "");
        for (String text : new String[] { "src/com/x/A.java:12-20", "com.x.A" }) {
            assertTrue(paste(editor, Map.of(DataFlavor.stringFlavor, text)));
        }
        // A path with a line range links to `#L12-L20`. The class name resolves to its file and
        // links to the lines the class spans, 3–5. Each paste lands after the previous one.
        assertEquals("[A.java: Lines 12-20](src/com/x/A.java#L12-L20)[A.java: Lines 3-5](src/com/x/A.java#L3-L5)", editor.getDocument().getText());
        // Text that is neither a path nor a class name is not handled, so `pasteContent` returns
        // false.
        assertFalse(paste(editor, Map.of(DataFlavor.stringFlavor, "Total:12345678901234567890")));
    }

    @Test
    public void upsourceAndJetbrainsUrlsPasteAsLinks() throws Exception {
        Editor editor = editor("b.md", "");
        assertTrue(paste(editor, Map.of(DataFlavor.stringFlavor, "upsource://idea-ce/file/HEAD/platform/Foo.java")));
        assertTrue(paste(editor, Map.of(DataFlavor.stringFlavor, "jetbrains://idea/navigate/reference?project=demo&path=src/A.java")));
        assertEquals("[Foo.java](upsource://idea-ce/file/HEAD/platform/Foo.java)[demo: A.java](jetbrains://idea/navigate/reference?project=demo&path=src/A.java)", editor.getDocument().getText());
    }

    @Test
    public void withoutADryRunTheYesNoBoxDecidesTheLinkAdjustment() throws Exception {
        String copied = "See [b](b.md).";
        Editor source = editor("docs/a.md", copied + "\n");
        String json = MdCopyPastePostProcessor.collectTransferableData((MdFile) psiFile(source), 0, copied.length()).toJson();
        // The clipboard itself holds only the plain copied text.
        CopyPasteManager.getInstance().setContents(transferable(Map.of(DataFlavor.stringFlavor, copied)));
        Editor target = editor("b.md", "");

        // the copy's data alone, without its text, gives no translations to show
        Map<DataFlavor, Object> content = Map.of(MdJsonTransferableData.DATA_FLAVOR, new MdJsonTransferableData(json));
        // With CANCEL, the paste still counts as handled but inserts nothing.
        TestDialogManager.setTestDialog(message -> Messages.CANCEL);
        assertTrue(paste(target, content));
        assertEquals("", target.getDocument().getText());
        // With NO, the plain text is inserted without rebasing its link, so it still reads `b.md`
        // rather than `docs/b.md`.
        TestDialogManager.setTestDialog(TestDialog.NO);
        assertTrue(paste(target, content));
        assertEquals(copied, target.getDocument().getText());
    }

    @Test
    public void emptyClipboardFallsThroughToTheEditorsPaste() throws Exception {
        Editor editor = editor("b.md", "text");
        // A transferable with no flavors at all.
        CopyPasteManager.getInstance().setContents(transferable(Map.of()));
        // Runs the editor's own paste action with a data context that answers null for every key;
        // the text must stay as it was.
        EditorActionManager.getInstance().getActionHandler("EditorPaste").execute(editor, null, (DataContext) dataId -> null);
        assertEquals("text", editor.getDocument().getText());
    }
}
