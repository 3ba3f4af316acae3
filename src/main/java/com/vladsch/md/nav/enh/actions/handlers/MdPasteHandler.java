/*
 * Replaces the editor's paste action for Markdown files accepted by the preview provider, turning
 * clipboard content into Markdown links or image links. When it does not take the paste, it falls
 * back to the wrapped paste handler. doExecute reads the system clipboard and hands it to
 * pasteContent, which tries in turn: link-adjusting JSON block data, a file list, an image, a URL
 * with one of three prefixes, and a path or qualified name with a line suffix. Images go through
 * execute, pasteImage and doPaste, which show a dialog, edit every caret in two phases and write a
 * PNG through replaceFiles. Files go through handleFileDrop. Both use LinkRefParts to inspect the
 * PSI at a caret and decide whether to insert a new link or replace a link, its target or the
 * image file it points to.
 */
package com.vladsch.md.nav.enh.actions.handlers;

import com.intellij.codeInsight.hint.HintManager;
import com.intellij.ide.actions.QualifiedNameProvider;
import com.intellij.ide.dnd.FileCopyPasteUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.ReadOnlyFragmentModificationException;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.editor.actionSystem.EditorTextInsertHandler;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.textarea.TextComponentEditor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.Producer;
import com.vladsch.flexmark.util.misc.Pair;
import com.vladsch.flexmark.util.misc.Utils;
import com.vladsch.md.nav.editor.MdPreviewFileEditorProvider;
import com.vladsch.md.nav.editor.MdSplitEditor;
import com.vladsch.md.nav.editor.PreviewEditorState;
import com.vladsch.md.nav.editor.split.SplitFileEditor;
import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.enh.actions.handlers.util.MdJsonTransferableData;
import com.vladsch.md.nav.enh.actions.handlers.util.MdLinkTransferData;
import com.vladsch.md.nav.enh.actions.handlers.util.MdTextBlockTransferableData;
import com.vladsch.md.nav.enh.actions.handlers.util.MdTextBlockTransferableInfo;
import com.vladsch.md.nav.enh.psi.MdEnhPsiImplUtil;
import com.vladsch.md.nav.enh.settings.LinkFormatType;
import com.vladsch.md.nav.enh.settings.LinkHistory;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.enh.settings.MdHistoryManager;
import com.vladsch.md.nav.parser.MdFactoryContext;
import com.vladsch.md.nav.psi.element.MdAnchorTarget;
import com.vladsch.md.nav.psi.element.MdExplicitLink;
import com.vladsch.md.nav.psi.element.MdFile;
import com.vladsch.md.nav.psi.element.MdHeaderElement;
import com.vladsch.md.nav.psi.element.MdImageLink;
import com.vladsch.md.nav.psi.element.MdImageLinkRef;
import com.vladsch.md.nav.psi.element.MdImageMultiLineUrlContentImpl;
import com.vladsch.md.nav.psi.element.MdInlineCode;
import com.vladsch.md.nav.psi.element.MdLinkElement;
import com.vladsch.md.nav.psi.element.MdLinkRefElement;
import com.vladsch.md.nav.psi.element.MdLinkText;
import com.vladsch.md.nav.psi.element.MdReference;
import com.vladsch.md.nav.psi.element.MdReferenceLinkRef;
import com.vladsch.md.nav.psi.element.MdVerbatim;
import com.vladsch.md.nav.psi.element.MdWikiLink;
import com.vladsch.md.nav.psi.element.MdWikiLinkImpl;
import com.vladsch.md.nav.psi.text.MdLineSelectionFakePsiElement;
import com.vladsch.md.nav.psi.util.MdFileIndexUtils;
import com.vladsch.md.nav.psi.util.MdTokenSets;
import com.vladsch.md.nav.psi.util.MdTypes;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.util.FileRef;
import com.vladsch.md.nav.util.ImageLinkRef;
import com.vladsch.md.nav.util.LinkRef;
import com.vladsch.md.nav.util.Local;
import com.vladsch.md.nav.util.MdExtensions;
import com.vladsch.md.nav.util.PathInfo;
import com.vladsch.md.nav.util.ProjectFileRef;
import com.vladsch.md.nav.util.Remote;
import com.vladsch.md.nav.util.Want;
import com.vladsch.md.nav.util.WikiLinkRef;
import com.vladsch.md.nav.vcs.GitHubLinkResolver;
import com.vladsch.plugin.util.image.ImageUtils;
import com.vladsch.plugin.util.psi.PsiUtils;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps the paste handler it is constructed with and calls it whenever doExecute does not report
 * the paste as done, so plain-text paste still works in every case this class declines.
 */
@SuppressWarnings("deprecation")
public class MdPasteHandler extends EditorActionHandler implements EditorTextInsertHandler {
    private static final Logger LOG = Logger.getInstance("com.vladsch.md.nav.actions.handlers.paste");

    /**
     * Handler that was registered before this one; when it is null and this class declines the
     * paste, doExecute does nothing.
     */
    private final EditorActionHandler myOriginalHandler;

    public MdPasteHandler(EditorActionHandler originalAction) {
        myOriginalHandler = originalAction;
    }

    public EditorActionHandler getOriginalHandler() {
        return myOriginalHandler;
    }

    /**
     * Enabled for every caret, so doExecute always gets the chance to inspect the clipboard;
     * whether to act is decided there.
     */
    @Override
    protected boolean isEnabledForCaret(@NotNull Editor editor, @NotNull Caret caret, DataContext dataContext) {
        return true;
    }

    /**
     * The producer-based insert path is never handled here: it forwards to the wrapped handler
     * only when that handler also implements EditorTextInsertHandler, and otherwise does nothing.
     */
    @Override
    public void execute(Editor editor, DataContext dataContext, @Nullable Producer<? extends Transferable> producer) {
        if (myOriginalHandler instanceof EditorTextInsertHandler) {
            ((EditorTextInsertHandler) myOriginalHandler).execute(editor, dataContext, producer);
        }
    }

    @Override
    public void doExecute(@NotNull Editor editor, Caret caret, DataContext dataContext) {
        // Only an EditorEx exposes the VirtualFile used to recognise a Markdown editor, and the
        // licence state gates all custom behaviour; either failing goes straight to the wrapped
        // handler.
        if (editor instanceof EditorEx && MdEnhPlugin.getState().isLicensed()) {
            Project project = editor.getProject();

            if (project != null && !project.isDisposed()) {
                VirtualFile virtualFile = ((EditorEx) editor).getVirtualFile();
                // acceptFile limits the custom paste to files the preview provider handles; any
                // other file is pasted by the wrapped handler.
                if (virtualFile != null && MdPreviewFileEditorProvider.acceptFile(editor.getProject(), virtualFile)) {
                    // have one for our editor, if MdCopyPasteProcessor has left us anything, use it
                    Transferable content = null;
                    // AWT's getContents throws IllegalStateException when the clipboard is
                    // unavailable; the error is logged, content stays null, and pasteContent then
                    // returns false.
                    try {
                        content = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
                    } catch (Throwable e) {
                        LOG.error(e);
                    }

                    // True means the paste was done or cancelled by the user in one of this
                    // class's dialogs; in both cases the wrapped handler must not paste as well.
                    if (pasteContent(editor, caret, project, virtualFile, content)) return;
                }
            }
        }

        // Falls back to normal paste; a failure there is logged with the handler's class name
        // instead of propagating out of the action.
        if (myOriginalHandler != null) {
            try {
                myOriginalHandler.execute(editor, caret, dataContext);
            } catch (Throwable e) {
                LOG.error("execute() delegated to original paste handler " + myOriginalHandler.getClass().getName() + ", " + e.getMessage(), e);
            }
        }
    }

    /**
     * The part of doExecute behind its licence check, given the clipboard's content: true when it did the paste.
     */
    static boolean pasteContent(@NotNull Editor editor, Caret caret, @NotNull Project project, @NotNull VirtualFile virtualFile, @Nullable Transferable content) {
        // Null content, for example after a failed clipboard read, skips every branch and reports
        // false.
        if (content != null) {
            // The JSON flavor wraps MdTextBlockTransferableData, which lists the link elements and
            // reference maps of the copied text; this branch decides whether those links are
            // rewritten for the target file before inserting the text itself.
            if (content.isDataFlavorSupported(MdJsonTransferableData.DATA_FLAVOR)) {
                try {
                    Object transferData = content.getTransferData(MdJsonTransferableData.DATA_FLAVOR);
                    // With more than one caret this branch does nothing, so the method returns
                    // false and the wrapped handler pastes.
                    if (transferData instanceof MdJsonTransferableData && editor.getCaretModel().getCaretCount() == 1) {
                        MdTextBlockTransferableData transferableData = MdTextBlockTransferableData.Companion.fromJson(((MdJsonTransferableData) transferData).getJson());

                        // if not ours or if not to adjust then we are done
                        MdEnhDocumentSettings settings = MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY);
                        boolean adjustLinks = settings.getAdjustLinksOnPaste();

                        // The custom insert below runs only when both adjusting and asking are on
                        // and the block data decoded; otherwise the method returns false and the
                        // wrapped handler pastes the text.
                        if (transferableData != null && adjustLinks && settings.getAskAdjustLinksOnPaste()) {
                            // we only ask if there are links
                            MdLinkTransferData[] linkElements = transferableData.getLinkElements();
                            HashMap<String, String>[] referenceMaps = transferableData.getReferenceMaps();

                            // Without link elements or reference maps no question is asked, but
                            // the text is still inserted below by this method.
                            if (linkElements != null && linkElements.length > 0 || referenceMaps != null && referenceMaps.length > 0) {
                                // do paste post processing to get translations to ask on
                                PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
                                String clipboardData = null;
                                if (content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                                    clipboardData = (String) content.getTransferData(DataFlavor.stringFlavor);
                                }

                                // processTransferableData is run against offset 0 of the target
                                // file only to compute how each link would be translated; nothing
                                // is inserted here. It needs a Markdown PSI file and the
                                // plain-text flavor; without them translationInfo stays null and a
                                // simple yes/no/cancel prompt is used instead.
                                MdTextBlockTransferableInfo translationInfo = null;
                                if (psiFile instanceof MdFile && clipboardData != null) {
                                    translationInfo = MdCopyPastePostProcessor.processTransferableData(project, (MdFile) psiFile, 0, transferableData, clipboardData);
                                }

                                if (translationInfo != null) {
                                    // ask translations
                                    if (translationInfo.getLinkElements() != null && translationInfo.getLinkElements().size() > 0) {
                                        // When the recorded source path equals the target file's
                                        // path, adjusting is switched off without showing a
                                        // dialog.
                                        if (translationInfo.getSourceFile().equals(virtualFile.getPath())) {
                                            // we don't need to adjust cause it is the same file
                                            transferableData = transferableData.withAdjustLinks(false);
                                        } else {
                                            MdTextBlockTransferableInfo translationChoices = LinkPasteDialog.showDialog(editor.getComponent(), translationInfo);
                                            // A null dialog result is a cancel: returning true
                                            // consumes the paste, so nothing is inserted and the
                                            // wrapped handler is not called.
                                            if (translationChoices == null) return true;
                                            transferableData = transferableData.withInfo(translationChoices);
                                        }
                                    }
                                } else {
                                    // Cancel consumes the paste with nothing inserted; No keeps
                                    // the paste but leaves links as copied; Yes keeps adjusting
                                    // on.
                                    int result = Messages.showYesNoCancelDialog(
                                            project,
                                            MdEnhBundle.message("settings.application.ask-adjust-links-on-paste.prompt.description"),
                                            MdEnhBundle.message("settings.application.ask-adjust-links-on-paste.prompt.title"),
                                            Messages.getQuestionIcon());
                                    if (result == Messages.CANCEL) return true;
                                    if (result == Messages.NO) {
                                        transferableData.setAdjustLinks(false);
                                    }
                                }
                            }

                            // The text comes from CopyPasteManager, not from the content read
                            // earlier; if it has no string flavor the method falls through and
                            // returns false.
                            String pastedText = CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor);
                            if (pastedText != null) {
                                // An effectively final copy is needed because transferableData may
                                // have been reassigned above and the lambda must capture a fixed
                                // value.
                                MdTextBlockTransferableData finalTransferableData = transferableData;
                                Document document = editor.getDocument();
                                WriteCommandAction.runWriteCommandAction(project, () -> {
                                    // A null caret means the paste was invoked for all carets;
                                    // since this branch only runs with a single caret, the primary
                                    // caret is used.
                                    Caret useCaret = caret == null ? editor.getCaretModel().getPrimaryCaret() : caret;
                                    // if has selection, erase
                                    if (useCaret.hasSelection()) {
                                        document.deleteString(useCaret.getSelectionStart(), useCaret.getSelectionEnd());
                                    }

                                    int startOffset = useCaret.getOffset();
                                    // virtualSpaces is the gap between the caret's logical column
                                    // and its real column in the line, positive only when the
                                    // caret sits past the line end. Example: line text 'abc' with
                                    // the caret at logical column 6 gives 6 - 3 = 3 spaces
                                    // inserted before the text.
                                    int virtualSpaces = useCaret.getLogicalPosition().column - (startOffset - document.getLineStartOffset(document.getLineNumber(startOffset)));

                                    if (virtualSpaces > 0) {
                                        document.insertString(useCaret.getOffset(), StringUtil.repeat(" ", virtualSpaces));
                                    }

                                    // The text goes after the padding, so endOffset covers padding
                                    // plus text. Example: offset 100, 3 spaces and a 10-character
                                    // paste put the text at 103..113 and endOffset at 113.
                                    document.insertString(startOffset + virtualSpaces, pastedText);

                                    int endOffset = startOffset + virtualSpaces + pastedText.length();

                                    // now that it is inserted we can adjust
                                    useCaret.moveToOffset(endOffset);

                                    // The range marker spans padding and text so it follows the
                                    // pasted block while the processor rewrites links inside it;
                                    // the processor is told the text itself starts after the
                                    // padding.
                                    if (finalTransferableData.getAdjustLinks()) {
                                        MdCopyPastePostProcessor processor = new MdCopyPastePostProcessor();
                                        RangeMarker rangeMarker = document.createRangeMarker(startOffset, endOffset);
                                        processor.processTransferableData(project, editor, rangeMarker, startOffset + virtualSpaces, new Ref<>(true), Collections.singletonList(finalTransferableData));
                                    }
                                });

                                // Returns true even when adjusting was switched off, because the
                                // text has already been inserted here.
                                return true;
                            }
                        }
                    }
                } catch (UnsupportedFlavorException | IOException e) {
                    // A flavor or IO failure while reading the JSON or string data is printed, and
                    // the method returns false, leaving the paste to the wrapped handler.
                    e.printStackTrace();
                }
            } else {
                // With HTML detection on and an HTML flavor present, none of the branches below
                // run and false is returned, so the wrapped handler pastes that content.
                DataFlavor htmlFlavor = MdCopyPastePreProcessor.getMimeTextHtmlFlavor(content);
                MdEnhDocumentSettings documentSettings = MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY);
                boolean detectImageOrHtml = documentSettings.getDetectHtmlOnPaste();
                if (!detectImageOrHtml || htmlFlavor == null) {
                    // A file list becomes links through handleFileDrop with drop action 1. That
                    // action sends image files through the image copy dialog and asks for the link
                    // format for the first other file.
                    if (FileCopyPasteUtil.isFileListFlavorAvailable(content.getTransferDataFlavors())) {
                        // These paths only serve a whole-editor paste; handleFileDrop and the URL
                        // insert below act on the primary caret, and image paste acts on all
                        // carets.
                        assert caret == null : "Invocation of 'paste' operation for specific caret is not supported";

                        List<File> fileList = FileCopyPasteUtil.getFileList(content);
                        if (fileList != null && !fileList.isEmpty()) {
                            handleFileDrop(editor, fileList, null, 1, null);
                            return true;
                        }
                    }

                    // Image data on the clipboard goes to the image paste dialog wrapped in a
                    // command, as a new image rather than a copy of an existing file, with no
                    // prefix, suffix or dialog defaults.
                    Image image = ImageUtils.getImageFromTransferable(content);

                    if (image != null) {
                        assert caret == null : "Invocation of 'paste' operation for specific caret is not supported";

                        execute(editor, image, true, false, null, null, null, null);
                        return true;
                    }

                    // Links are only made outside literal text. If the leaf at the caret or its
                    // parent is inline code or verbatim, its grandparent is verbatim, or the caret
                    // is between backticks, psiElement is cleared. The method then returns false
                    // and the text pastes as is.
                    PsiElement psiElement = PsiManager.getInstance(project).findFile(virtualFile);

                    // don't paste in literal text
                    if (psiElement != null) {
                        PsiElement elementAt = psiElement.findElementAt(editor.getCaretModel().getOffset());
                        if (elementAt instanceof MdInlineCode || elementAt instanceof MdVerbatim
                                || (elementAt != null && (
                                elementAt.getParent() instanceof MdInlineCode || elementAt.getParent() instanceof MdVerbatim
                                        || elementAt.getParent().getParent() instanceof MdVerbatim
                        )
                        || MdEnhPsiImplUtil.isBetweenBackTicks(elementAt, editor.getCaretModel().getOffset())
                        )
                        ) {
                            psiElement = null;
                        }
                    }

                    if (psiElement != null) {
                        // if the text is an upsource or jetbrains link then we paste it as a link
                        if (content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                            // Read failures are swallowed and the path check further down still
                            // runs.
                            try {
                                String urlLink = (String) content.getTransferData(DataFlavor.stringFlavor);

                                // Strings starting with one of the three listed prefixes become a
                                // Markdown link instead of raw text; any other string continues to
                                // the path check below.
                                if (
                                        urlLink.startsWith("upsource://") || urlLink.startsWith("https://upsource.jetbrains.com/idea-ce/file/") || urlLink.startsWith("jetbrains://")
                                ) {
                                    assert caret == null : "Invocation of 'paste' operation for a specific caret is not supported";

                                    Document document = editor.getDocument();
                                    final Caret primaryCaret = editor.getCaretModel().getPrimaryCaret();
                                    PathInfo linkInfo = new PathInfo(urlLink);
                                    String linkText;

                                    // The first two prefixes take the link text from the file name
                                    // in the URL path; the third reads project and path parameters
                                    // from the query. Example: query
                                    // 'project=demo&path=src/a/B.java' gives link text 'demo:
                                    // B.java'. A missing parameter leaves its part empty, giving
                                    // ': B.java' or 'demo: '.
                                    if (!urlLink.startsWith("upsource://") && !urlLink.startsWith("https://upsource.jetbrains.com/idea-ce/file/")) {
                                        // jetbrains:// link, take project name and file name from the query
                                        String[] params = linkInfo.getQuery().split("&");
                                        String projectName = "";
                                        String path = "";
                                        for (String param : params) {
                                            if (param.startsWith("project=")) {
                                                projectName = param.substring("project=".length());
                                            } else if (param.startsWith("path=")) {
                                                path = param.substring("path=".length());
                                            }
                                        }
                                        linkText = projectName + ": " + new PathInfo(path).getFileName();
                                    } else {
                                        linkText = linkInfo.getFileNameNoQuery();
                                    }

                                    // The whole pasted string is the link target, so the example
                                    // above gives '[demo: B.java](' followed by the pasted text
                                    // and ')'.
                                    final String finalLink = String.format("[%s](%s)", linkText, urlLink);
                                    // A selection is replaced by the link; otherwise the link is
                                    // inserted at the primary caret.
                                    WriteCommandAction.runWriteCommandAction(project, () -> {
                                        if (primaryCaret.hasSelection()) {
                                            document.replaceString(primaryCaret.getSelectionStart(), primaryCaret.getSelectionEnd(), finalLink);
                                        } else {
                                            document.insertString(primaryCaret.getOffset(), finalLink);
                                        }
                                    });

                                    // The caret is moved after the write command, adding the link
                                    // length to the caret offset as it stands once the edit is
                                    // done.
                                    primaryCaret.moveToOffset(primaryCaret.getOffset() + finalLink.length());
                                    return true;
                                }
                            } catch (UnsupportedFlavorException | IOException ignored) {

                            }
                        }

                        // Only a result with an anchor is used, so an existing path without a line
                        // suffix or resolved element is pasted as plain text. The anchor comes
                        // either from a ':N' style suffix or from an element found by qualified
                        // name.
                        Pair<String, String> textAnchor = getFilePathAnchorFromFqn(project, content);
                        if (textAnchor != null && textAnchor.getSecond() != null) {
                            File file = new File(textAnchor.getFirst());
                            // In unit test mode the file need not exist on disk. Drop action 2
                            // makes handleFileDrop take link settings from history instead of a
                            // dialog, and link existing project images where they are.
                            if (file.exists() || ApplicationManager.getApplication().isUnitTestMode()) {
                                assert caret == null : "Invocation of 'paste' operation for a specific caret is not supported";
                                handleFileDrop(editor, Collections.singletonList(file), Collections.singletonList(textAnchor.getSecond()), 2, null);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // Reached when no branch consumed the paste, including non-string content and text inside
        // code.
        return false;
    }

    /**
     * Turns single-line clipboard text into a file path and an optional line anchor, or null. It
     * tries, in order: the text as an absolute path or as a path relative to the project base; a
     * qualified name resolved by QualifiedNameProvider extensions; and finally a file-name index
     * lookup for a path ending with the text.
     */
    @Nullable
    public static Pair<String, String> getFilePathAnchorFromFqn(@NotNull Project project, @NotNull Transferable content) {
        // Without a project base path relative text cannot be placed, so null is returned at once.
        String basePath = project.getBasePath();
        if (basePath != null) {
            if (content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                try {
                    String fqnText = (String) content.getTransferData(DataFlavor.stringFlavor);
                    // Backslashes become forward slashes and a file URI prefix is dropped before
                    // parsing, so backslash paths and file URIs reach the same checks as plain
                    // paths.
                    fqnText = FileUtil.toSystemIndependentName(fqnText);
                    fqnText = PathInfo.removeFileUriPrefix(fqnText);

                    // Text holding a line break is never treated as a path; text that is null or
                    // empty after prefix removal also gives null.
                    if (fqnText != null && !fqnText.isEmpty() && !fqnText.contains("\n") && !fqnText.contains("\r")) {
                        String anchor = null;
                        // Only the text after the last colon is tested, and it must match the
                        // whole pattern: digits, then optionally a dash and more digits. If it
                        // does not match, the colon stays part of the name and anchor stays null.
                        int pos = fqnText.lastIndexOf(':');
                        if (pos != -1) {
                            // anything at the end with :# or :#-# is considered anchor
                            String anchorText = fqnText.substring(pos + 1);
                            Pattern anchorPattern = Pattern.compile("(\\d+)(?:(-)(\\d+)?)?");
                            Matcher anchorMatcher = anchorPattern.matcher(anchorText);
                            if (anchorMatcher.matches()) {
                                String startLine = anchorMatcher.group(1);
                                String lineSep = anchorMatcher.group(2);
                                String endLine = anchorMatcher.group(3);
                                // Examples: 'src/Foo.java:12' gives L12, ':12-' gives L12-, and
                                // ':12-20' gives L12-L20. parseInt drops leading zeros, so ':007'
                                // gives L7. A number too large for int throws
                                // NumberFormatException, which the outer catch swallows, so the
                                // method returns null.
                                if (lineSep != null) {
                                    if (endLine == null) {
                                        anchor = String.format("L%d-", Integer.parseInt(startLine));
                                    } else {
                                        anchor = String.format("L%d-L%d", Integer.parseInt(startLine), Integer.parseInt(endLine));
                                    }
                                } else {
                                    anchor = String.format("L%d", Integer.parseInt(startLine));
                                }

                                // now remove the line suffix from the text
                                fqnText = fqnText.substring(0, pos);
                            }
                        }

                        // A suffix-only input such as ':12' leaves empty text and ends in null.
                        if (!fqnText.isEmpty()) {
                            // see if this is a file
                            String textFile = fqnText;

                            // Relative text is joined to the base path. Example: 'src/Foo.java'
                            // with base '/work/p' is checked as '/work/p/src/Foo.java'.
                            if (!PathInfo.isAbsolute(textFile)) {
                                textFile = PathInfo.appendParts(basePath, fqnText).getFilePath();
                            }

                            File file = new File(textFile);
                            // An existing file returns at once with the suffix anchor, which may
                            // be null; in unit test mode any path is accepted here.
                            if (file.exists() || ApplicationManager.getApplication().isUnitTestMode()) {
                                return Pair.of(file.getPath(), anchor);
                            }

                            // see we have dumb mode, since this stuff doesn't work then
                            DumbService dumbService = DumbService.getInstance(project);
                            // In dumb mode a notification is shown and null is returned, so
                            // qualified names and the index lookup are not tried until indexing
                            // ends.
                            if (dumbService.isDumb()) {
                                dumbService.showDumbModeNotification(MdEnhBundle.message("paste-fqn.not-available-in-dumb.message"));
                                return null;
                            }

                            // see if this is a class or method FQN to navigate too
                            for (QualifiedNameProvider provider : EXTENSIONS.getValue()) {
                                // Each provider is asked in turn; a provider that throws is logged
                                // at info level and treated as finding nothing.
                                PsiElement element = null;

                                try {
                                    element = provider.qualifiedNameToElement(fqnText, project);
                                } catch (Throwable e) {
                                    LOG.info(e);
                                }

                                // For a provider whose simple class name is a prefix of this
                                // literal, a failed lookup is retried with the text cut at the
                                // first colon (position above 0 only). The cut text stays in
                                // fqnText for later providers, the equality check and the index
                                // lookup.
                                if (element == null && "PhpQualifiedNameProvider".startsWith(provider.getClass().getSimpleName())) {
                                    // strip off arguments
                                    pos = fqnText.indexOf(':');
                                    if (pos > 0) {
                                        fqnText = fqnText.substring(0, pos);
                                        element = provider.qualifiedNameToElement(fqnText, project);
                                    }
                                }

                                if (element != null) {
                                    // Markdown anchor targets return their file path and their own
                                    // anchor id, replacing any line anchor parsed from the suffix.
                                    if (element instanceof MdAnchorTarget) {
                                        // navigate to anchor
                                        return Pair.of(element.getContainingFile().getVirtualFile().getPath(), ((MdAnchorTarget) element).getAttributedAnchorReferenceId());
                                    } else {
                                        // The provider must map the element back to exactly the
                                        // current text; otherwise the element is ignored and the
                                        // next provider is tried.
                                        String elementName = provider.getQualifiedName(element);
                                        if (elementName != null && elementName.equals(fqnText)) {
                                            // For an element inside a file the result path becomes
                                            // that file's path and the anchor covers the element's
                                            // lines; a PsiFile result keeps the text and the
                                            // suffix anchor unchanged.
                                            if (!(element instanceof PsiFile) && element.getContainingFile() != null) {
                                                PsiFile containingFile = element.getContainingFile();
                                                PsiFile originalFile = containingFile.getOriginalFile();
                                                VirtualFile vFile = originalFile.getVirtualFile();
                                                if (vFile != null) fqnText = vFile.getPath();
                                                // use node, if the beginning is lower than psiElement beginning, use it
                                                int startText = element.getTextOffset();
                                                // getTextOffset of a named element can point past
                                                // its start, so the first child's offset is taken
                                                // when it is earlier, making the line range start at
                                                // the element's first text.
                                                PsiElement firstChild = element.getFirstChild();
                                                if (firstChild != null && firstChild.getTextOffset() < startText) {
                                                    startText = firstChild.getTextOffset();
                                                }
                                                final int startOffset = startText;
                                                final int endOffset = startOffset + element.getTextLength();
                                                // Lines are zero-based, hence the +1. Example: lines
                                                // {9, 14} give L10-L15, and a negative end line
                                                // gives only L10. A null array or negative start
                                                // line leaves the suffix anchor as it was.
                                                int[] lines = MdLineSelectionFakePsiElement.getLinesFromOffsets(originalFile, startOffset, endOffset);
                                                if (lines != null && lines[0] >= 0) {
                                                    if (lines[1] >= 0) {
                                                        anchor = String.format("L%d-L%d", lines[0] + 1, lines[1] + 1);
                                                    } else {
                                                        anchor = String.format("L%d", lines[0] + 1);
                                                    }
                                                }
                                            }
                                            return Pair.of(fqnText, anchor);
                                        }
                                    }
                                }
                            }

                            // this can have partial qualified name
                            PathInfo pathInfo = new PathInfo(fqnText);
                            // Last resort: files with the same name anywhere in scope are checked
                            // for a path ending in '/' plus the text. Example: 'util/Foo.java'
                            // matches '/p/src/util/Foo.java' but not '/p/src/myutil/Foo.java'. The
                            // first match that exists on disk wins.
                            @NotNull Collection<VirtualFile> virtualFiles = FilenameIndex.getVirtualFilesByName(pathInfo.getFileName(), GlobalSearchScope.allScope(project));
                            String pathFilter = "/" + fqnText;
                            for (VirtualFile virtualFile : virtualFiles) {
                                if (virtualFile != null && virtualFile.getPath().endsWith(pathFilter)) {
                                    // got one, use it
                                    file = new File(virtualFile.getPath());
                                    if (file.exists()) {
                                        return Pair.of(file.getPath(), anchor);
                                    }
                                }
                            }
                        }
                    }
                } catch (UnsupportedFlavorException | IOException | NumberFormatException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Entry point for pasting an image at the carets. It checks the editor may be edited and the
     * file written, and rejects a missing project or column mode, before pasteImage runs. prefix
     * and suffix wrap the inserted element text; directory and filename pre-fill the dialog.
     * Returns false when a check fails or the user cancels.
     */
    public static boolean execute(Editor editor, @NotNull Image image, boolean wrapInCommand, boolean isCopyImage, @Nullable String prefix, @Nullable String suffix, @Nullable String directory, @Nullable String filename) {
        // checkModificationAllowed refuses viewer editors; requestWriting then asks the platform
        // to make the file writable, and each shows a hint when it refuses.
        if (!checkModificationAllowed(editor)) return false;

        Document document = editor.getDocument();

        if (!requestWriting(editor)) return false;

        Project project = editor.getProject();
        if (project == null || editor.isColumnMode()) return false;

        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);

        // Without a licence nothing is pasted and false is returned, after the editability checks
        // have already run.
        if (!MdEnhPlugin.getState().isLicensed()) return false;
        return pasteImage(editor, project, file, document, image, wrapInCommand, isCopyImage, prefix, suffix, directory, filename);
    }

    /**
     * The part of execute behind its licence check.
     */
    static boolean pasteImage(@NotNull Editor editor, @NotNull Project project, @Nullable PsiFile file, @NotNull Document document, @NotNull Image image, boolean wrapInCommand, boolean isCopyImage, @Nullable String prefix, @Nullable String suffix, @Nullable String directory, @Nullable String filename) {
        // Requires both a Markdown PSI file and a file type named 'Markdown'; anything else
        // returns false without a dialog.
        if (!(file instanceof MdFile) || !"Markdown".equals(file.getFileType().getName())) return false;

        // Alternative resolve lets the reference resolution done by doPaste work while indexes are
        // being built.
        return DumbService.getInstance(project).computeWithAlternativeResolveEnabled(() -> {
            // Guarded block checking makes edits inside read-only fragments throw
            // ReadOnlyFragmentModificationException. That exception is passed to the document's
            // handler and turns into a false result, and finally always stops the checking again.
            document.startGuardedBlockChecking();
            try {
                return doPaste(editor, project, (MdFile) file, document, image, wrapInCommand, isCopyImage, prefix, suffix, directory, filename);
            } catch (ReadOnlyFragmentModificationException e) {
                EditorActionManager.getInstance().getReadonlyFragmentModificationHandler(document).handle(e);
            } finally {
                document.stopGuardedBlockChecking();
            }
            return false;
        });
    }

    /**
     * Returns false and shows a hint when the platform refuses to make the editor's document
     * writable.
     */
    private static boolean requestWriting(@NotNull Editor editor) {
        if (!FileDocumentManager.getInstance().requestWriting(editor.getDocument(), editor.getProject())) {
            HintManager.getInstance().showInformationHint(editor, MdEnhBundle.message("editing.read.only.file.hint"));
            return false;
        }
        return true;
    }

    /**
     * Provider list over the platform's QualifiedNameProvider extension point, with an empty array
     * as second argument; getFilePathAnchorFromFqn reads it through getValue.
     */
    static final MdExtensions<@NotNull QualifiedNameProvider> EXTENSIONS = new MdExtensions<>(QualifiedNameProvider.EP_NAME, new QualifiedNameProvider[0]);
    /**
     * User-data key on an editor; a message stored under it replaces the default hint shown when a
     * viewer refuses the paste.
     */
    private static final Key<String> READ_ONLY_VIEW_MESSAGE_KEY = Key.create("READ_ONLY_VIEW_MESSAGE_KEY");

    /**
     * Editors that are not viewers always pass. Viewers are refused; the hint is skipped in
     * headless runs and for text component editors.
     */
    private static boolean checkModificationAllowed(Editor editor) {
        if (!editor.isViewer()) {
            return true;
        }
        if (!ApplicationManager.getApplication().isHeadlessEnvironment() && !(editor instanceof TextComponentEditor)) {
            String message = READ_ONLY_VIEW_MESSAGE_KEY.get(editor);
            HintManager.getInstance().showInformationHint(editor, message == null ? MdEnhBundle.message("editing.viewer.hint") : message);
        }
        return false;
    }

    /**
     * Scores directories so the dialog offers the likeliest image folder first. Each image file
     * under the file's module root adds 1 to its folder. Image references from sibling Markdown
     * files in the same folder, then from the file itself, lift their folders above every
     * count-only score, with the file's own folders above the siblings'. The result is sorted by
     * score, highest first.
     */
    static ArrayList<String> getPrioritizedImageDirectories(@NotNull MdFile file) {
        Project project = file.getProject();

        // sort by count descending
        HashMap<String, Integer> imagePathCounts = new HashMap<>();
        // A single-element array lets the index lambda below update the running maximum.
        int[] maxImageDirPriority = { 0 };

        ArrayList<MdFile> mdFiles = new ArrayList<>();

        // Without a module root both index passes are skipped, so only the file's own references
        // are scored, starting from 0.
        VirtualFile fileModuleRoot = MdFileIndexUtils.getFileProjectModuleRoot(file);
        if (fileModuleRoot != null) {
            // The trailing slash stops a folder such as '/p/mod2' from counting as inside module
            // '/p/mod'.
            String modulePath = Utils.suffixWith(fileModuleRoot.getPath(), '/');
            String currentPath = file.getVirtualFile().getParent().getPath();

            MdFileIndexUtils.forAllFiles(project, GlobalSearchScope.projectScope(project), MdFileIndexUtils.imageNamePreFilter(), (virtualFile) -> {
                String folderPath = virtualFile.getParent().getPath();
                if (folderPath.startsWith(modulePath)) {
                    // Example: three images in '/p/mod/img' give that folder a score of 3.
                    int priority = imagePathCounts.getOrDefault(folderPath, 0) + 1;
                    imagePathCounts.put(folderPath, priority);
                    maxImageDirPriority[0] = Math.max(maxImageDirPriority[0], priority);
                }
            });

            PsiManager psiManager = PsiManager.getInstance(project);
            MdFileIndexUtils.forAllFiles(project, GlobalSearchScope.projectScope(project), MdFileIndexUtils.markdownNamePreFilter(), (virtualFile) -> {
                String folderPath = virtualFile.getParent().getPath();
                // Only Markdown files directly in the same folder are collected, and the file
                // itself is excluded here because it is appended after them.
                if (folderPath.equals(currentPath)) {
                    PsiFile namedFile = psiManager.findFile(virtualFile);
                    if (namedFile != null && namedFile instanceof MdFile && namedFile != file) {
                        mdFiles.add((MdFile) namedFile);
                    }
                }
            });
        }

        // after we process all images for the module, we inject md files from file directory and propagate image paths
        mdFiles.add(file);

        // minImageDirPriority is the floor each reference must beat; starting it at the highest
        // image count puts any referenced folder above every count-only folder. Example: counts
        // A=5, B=2. A sibling referencing B gives B max(2+1, 6)=6. At the file itself the floor
        // becomes 6, so its reference to A gives max(5+1, 7)=7, and A ranks first.
        int minImageDirPriority = maxImageDirPriority[0];
        int maxMdImageDirPriority = minImageDirPriority;
        // add all image directories of the same markdown files as the given one as they are more likely to have what we want
        for (MdFile namedFile : mdFiles) {
            // Reaching the file raises the floor to the highest reference score so far, so every
            // folder the file itself references outranks the siblings' folders.
            if (namedFile == file) {
                minImageDirPriority = maxMdImageDirPriority;
            }
            List<MdLinkRefElement> allReferencedFiles = MdEnhPsiImplUtil.listChildrenOfAnyType(namedFile, false, false, false, MdImageLinkRef.class, MdReferenceLinkRef.class);
            for (MdLinkRefElement image : allReferencedFiles) {
                PsiReference reference = image.getReference();
                if (reference != null) {
                    // see if reference resolves to image
                    PsiElement fileOrDir = reference.resolve();
                    // Only references resolving to a file with an image extension count;
                    // unresolved references, directories and other files are ignored.
                    if (fileOrDir instanceof PsiFile) {
                        VirtualFile virtualFile = ((PsiFile) fileOrDir).getVirtualFile();
                        if (virtualFile != null) {
                            PathInfo fileInfo = new PathInfo(virtualFile.getPath());
                            if (fileInfo.isImageExt()) {
                                String folderPath = virtualFile.getParent().getPath();
                                // A folder not yet scored starts from the floor, and each further
                                // reference to it, even in the same file, adds 1.
                                int priority = imagePathCounts.getOrDefault(folderPath, minImageDirPriority) + 1;
                                priority = Math.max(priority, minImageDirPriority + 1);
                                imagePathCounts.put(folderPath, priority);
                                maxMdImageDirPriority = Math.max(maxMdImageDirPriority, priority);
                            }
                        }
                    }
                }
            }

            // use maximum to avoid penalizing reference counts for duplicates in same file
            minImageDirPriority = Math.max(minImageDirPriority, maxMdImageDirPriority);
        }

        // Negated scores sort the list descending; the sort is stable, so equal scores keep the
        // HashMap's iteration order.
        ArrayList<String> fileDirectories = new ArrayList<>(imagePathCounts.keySet());
        fileDirectories.sort(Comparator.comparing(o -> -imagePathCounts.getOrDefault(o, 0)));

        return fileDirectories;
    }

    /**
     * Runs the image paste dialog, writes the image and edits every caret. Flags from all carets
     * tell the dialog which replacement choices apply, and the primary caret supplies the default
     * name, directory, text and title. The edit closure runs twice: phase 0 only collects image
     * paths to write, phase 1 changes the document, with an overwrite prompt between them.
     */
    static boolean doPaste(@NotNull Editor editor, @NotNull Project project, @NotNull MdFile file, @NotNull Document document, @NotNull Image image, boolean wrapInCommand, boolean isCopyImage, @Nullable String imagePrefix, @Nullable String imageSuffix, @Nullable String directoryDefault, @Nullable String filenameDefault) {
        // Kill-ring accumulation is stopped before the document is changed.
        CopyPasteManager.getInstance().stopKillRings();
        CaretModel caretModel = editor.getCaretModel();

        int flags = 0;

        // Flags are OR-ed across carets, so the dialog offers an option if any caret needs it.
        for (Caret caret : caretModel.getAllCarets()) {
            LinkRefParts linkRefParts = new LinkRefParts();
            linkRefParts.inspect(file, caret);
            flags |= linkRefParts.flags;
        }

        // now work on properties we will use to pre-fill for the caret
        LinkRefParts linkRefParts = new LinkRefParts();
        linkRefParts.flags = flags;
        linkRefParts.inspectPrimary(file, caretModel.getPrimaryCaret());

        String linkTitle = linkRefParts.linkTitle;
        String linkText = linkRefParts.linkText;
        String defaultFilename = linkRefParts.fileName;
        String defaultDir = linkRefParts.directory;

        // create select image directory dialog with the directory with most image references in the module
        ArrayList<String> fileDirectories = getPrioritizedImageDirectories(file);

        // A caller-supplied directory wins over the one derived from the link at the primary
        // caret.
        if (directoryDefault != null) defaultDir = directoryDefault;

        FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
        FileEditor fileEditor = fileEditorManager.getSelectedEditor(file.getVirtualFile());

        // When the selected editor is not a split editor, the split stored under PARENT_SPLIT_KEY
        // is used; if that is not an MdSplitEditor the state steps below are skipped.
        if (!(fileEditor instanceof SplitFileEditor)) {
            fileEditor = SplitFileEditor.PARENT_SPLIT_KEY.get(fileEditor);
        }

        // The last folder used for this file's preview is kept as an attribute of the preview
        // editor's state element. It becomes the default when no other is known; otherwise it is
        // put at the top of the list.
        if (fileEditor instanceof MdSplitEditor) {
            FileEditorState state = ((MdSplitEditor) fileEditor).getSecondEditor().getState(FileEditorStateLevel.FULL);
            if (state instanceof PreviewEditorState) {
                Element stateElement = ((PreviewEditorState) state).getStateElement();
                String lastPasteImageDir = stateElement.getAttributeValue("lastPasteImageDirectory");

                if (lastPasteImageDir != null) {
                    if (defaultDir == null) {
                        defaultDir = lastPasteImageDir;
                    } else {
                        // add the last used image dir for this preview panel
                        fileDirectories.add(0, lastPasteImageDir);
                    }
                }
            }
        }

        if (filenameDefault != null) defaultFilename = filenameDefault;

        // With no image folders found, the project base path with a trailing slash is the only
        // choice offered.
        if (fileDirectories.isEmpty()) {
            String basePath = Utils.suffixWith(project.getBasePath(), "/");
            fileDirectories.add(basePath);
        }

        // The default directory falls back to the highest-ranked folder.
        if (defaultDir == null) defaultDir = fileDirectories.get(0);

        PasteImageDialog dialog = PasteImageDialog.showDialog(
                editor.getComponent(),
                project,
                defaultDir,
                defaultFilename,
                linkText,
                linkTitle,
                flags,
                fileDirectories,
                image,
                isCopyImage
        );

        // A null dialog means cancel; nothing has been written or edited yet.
        if (dialog == null) return false;

        // make sure it is a png file
        String filename = Utils.suffixWith(dialog.getFilename(), ".png", true);

        // An empty directory stays empty and later means the Markdown file's own folder; otherwise
        // a trailing slash is ensured, so 'img' becomes 'img/'.
        String directory = dialog.getDirectory().isEmpty() ? "" : Utils.suffixWith(dialog.getDirectory(), "/", true);

        // Text and title are used only when their dialog options are on. When null, elementText
        // falls back to the file name for the text and leaves out the title.
        String pasteText = dialog.isLinkText() ? dialog.getLinkText() : null;

        String pasteTitle = dialog.isLinkTitle() ? dialog.getLinkTitle() : null;

        BufferedImage bufferedImage = dialog.getModifiedImage(image);

        // The chosen directory is remembered in the preview state unless it equals the directory
        // passed in by the caller.
        if (!directory.equals(directoryDefault) && fileEditor instanceof MdSplitEditor) {
            FileEditorState state = ((MdSplitEditor) fileEditor).getSecondEditor().getState(FileEditorStateLevel.FULL);
            if (state instanceof PreviewEditorState) {
                Element stateElement = ((PreviewEditorState) state).getStateElement();
                stateElement.setAttribute("lastPasteImageDirectory", directory);
            }
        }

        OnPasteType onPasteImageTargetRef = dialog.getOnPasteImageTargetRef();
        OnPasteType onPasteTargetRef = dialog.getOnPasteTargetRef();
        OnPasteType onPasteLinkText = dialog.getOnPasteLinkText();
        OnPasteType onPasteImageElement = dialog.getOnPasteImageElement();
        OnPasteType onPasteLinkElement = dialog.getOnPasteLinkElement();
        OnPasteType onPasteWikiElement = dialog.getOnPasteWikiElement();
        OnPasteType onPasteReferenceElement = dialog.getOnPasteReferenceElement();

        LinkFormatType linkFormatType = dialog.getLinkFormat();
        boolean preserveLinkFormat = dialog.getPreserveLinkFormat();

        // Target image path; example: directory 'img/' and filename 'shot.png' give
        // 'img/shot.png'. An empty directory puts the file beside the Markdown file.
        PathInfo pathInfo = PathInfo.appendParts(directory.isEmpty() ? file.getVirtualFile().getParent().getPath() : directory, filename);
        String filePath = pathInfo.getFilePath();

        GitHubLinkResolver linkResolver = new GitHubLinkResolver(file);
        FileRef containingFile = new FileRef(file);
        // newImageLinkRef is the default link from the Markdown file to the target image; phase 1
        // may restyle it per caret.
        ImageLinkRef targetImageLinkRef = ImageLinkRef.parseImageLinkRef(containingFile, filePath, null);
        String newImageLinkRef = linkResolver.imageLinkAddress(new FileRef(filePath), true, null, null);

        BufferedImage modifiedImage = dialog.getModifiedImage(image);
        boolean isImageModified = dialog.isImageModified();
        // Without an image to write nothing is pasted and false is returned.
        if (modifiedImage == null) return false;

        // now need to process all carets and selections
        Set<String> replacedFiles = new HashSet<>();
        // The closure re-inspects every caret on each call, because phase 1 runs after phase 0 and
        // after the image files were written.
        Consumer<@NotNull Integer> action = phase -> {
            List<Caret> allCarets = caretModel.getAllCarets();
            // Carets are processed from the highest offset down, so edits later in the document do
            // not move carets earlier in it that are still waiting.
            allCarets.sort((o1, o2) -> o2.getOffset() - o1.getOffset());

            for (Caret caret : allCarets) {
                LinkRefParts caretLinkRefParts = new LinkRefParts();
                caretLinkRefParts.inspect(file, caret);

                PsiElement psiElement = caretLinkRefParts.psiElement;
                PsiElement psiLinkTextElement = caretLinkRefParts.psiLinkTextElement;
                PsiElement psiLinkRefElement = caretLinkRefParts.psiLinkRefElement;
                String imageTarget = caretLinkRefParts.imageTarget;

                OnPasteType onPasteType = null;
                boolean plainInsert = false;
                String finalFileRef = newImageLinkRef;
                String finalText = "";

                // Only phase 1 builds the text. In phase 0 finalFileRef stays the default link and
                // finalText stays empty, which is enough because phase 0 edits nothing. The
                // embedded format puts base64 data of the image in place of a path.
                if (phase == 1) {
                    if (linkFormatType == LinkFormatType.BASE64_EMBEDDED) {
                        finalFileRef = ImageUtils.base64Encode(bufferedImage);
                        finalText = (imagePrefix != null ? imagePrefix : "") + elementText(null, finalFileRef, pasteText, pasteTitle) + (imageSuffix != null ? imageSuffix : "");
                    } else {
                        boolean preserved = false;
                        // With preserve format on, the new target is written in the style of the
                        // link under the caret by swapping in the new file path. This needs the
                        // target to map to a project file and the element to yield a LinkRef.
                        if (psiElement != null && preserveLinkFormat) {
                            ProjectFileRef projectFileRef = targetImageLinkRef.projectFileRef(project);
                            if (projectFileRef != null) {
                                LinkRef linkRef = MdEnhPsiImplUtil.getLinkRef(psiElement);
                                if (linkRef != null) {
                                    LinkRef newLinkRef = linkResolver.preserveLinkFormat(linkRef, linkRef.replaceFilePath("", projectFileRef, false));
                                    finalFileRef = linkResolver.denormalizedLinkRef(newLinkRef.getFilePath());
                                    preserved = true;
                                }
                            }
                        }

                        // Formats other than page-relative are converted with
                        // getAltLinkFormatText; no element or an image link uses image-link rules,
                        // any other element uses plain link rules.
                        if (!preserved && linkFormatType != LinkFormatType.PAGE_RELATIVE) {
                            if (psiElement == null || psiElement instanceof MdImageLink) {
                                finalFileRef = linkResolver.getAltLinkFormatText(new ImageLinkRef(containingFile, finalFileRef, null, null, true), linkFormatType.getWantOptions(), false, linkResolver);
                            } else {
                                finalFileRef = linkResolver.getAltLinkFormatText(new LinkRef(containingFile, finalFileRef, null, null, true), linkFormatType.getWantOptions(), false, linkResolver);
                            }
                        }

                        finalText = (imagePrefix != null ? imagePrefix : "") + elementText(null, finalFileRef, pasteText, pasteTitle) + (imageSuffix != null ? imageSuffix : "");
                    }
                }

                // referenceText matches the element under the caret: a reference definition, an
                // explicit link, or else an image link.
                String referenceText = elementText(psiElement, finalFileRef, pasteText, pasteTitle);

                // The paste type is picked per element kind from the dialog. A link ref under a
                // reference, explicit link or image link uses the target choice, split by whether
                // it points to an image. An explicit link with link text uses the link-text
                // choice; otherwise the element's own choice applies. When no link ref was kept,
                // the element's own ref is taken for replacement below.
                if (psiElement instanceof MdReference) {
                    if (psiLinkRefElement != null) {
                        if (imageTarget != null) {
                            onPasteType = onPasteImageTargetRef;
                        } else {
                            onPasteType = onPasteTargetRef;
                        }
                    } else {
                        psiLinkRefElement = ((MdReference) psiElement).getLinkRefElement();
                    }

                    if (onPasteType == null) onPasteType = onPasteReferenceElement;
                } else if (psiElement instanceof MdExplicitLink) {
                    if (psiLinkRefElement != null) {
                        if (imageTarget != null) {
                            onPasteType = onPasteImageTargetRef;
                        } else {
                            onPasteType = onPasteTargetRef;
                        }
                    } else {
                        psiLinkRefElement = ((MdExplicitLink) psiElement).getLinkRefElement();
                    }

                    if (onPasteType == null && psiLinkTextElement != null) onPasteType = onPasteLinkText;
                    if (onPasteType == null) onPasteType = onPasteLinkElement;
                } else if (psiElement instanceof MdWikiLink) {
                    if (onPasteType == null) onPasteType = onPasteWikiElement;
                } else if (psiElement instanceof MdImageLink) {
                    if (psiLinkRefElement != null) {
                        if (imageTarget != null) {
                            onPasteType = onPasteImageTargetRef;
                        } else {
                            onPasteType = onPasteTargetRef;
                        }
                    } else {
                        psiLinkRefElement = ((MdImageLink) psiElement).getLinkRefElement();
                    }

                    if (onPasteType == null) onPasteType = onPasteImageElement;
                } else {
                    // inside code insert plain text, otherwise insert a link
                    if (psiElement instanceof MdVerbatim || psiElement instanceof MdInlineCode) {
                        // Both branches insert a new link; plainInsert makes the default case
                        // insert only the file name, inside code or between backticks.
                        onPasteType = OnPasteType.INSERT_LINK;
                        plainInsert = true;
                    } else {
                        // put link inline as [](link-ref)
                        onPasteType = OnPasteType.INSERT_LINK;
                        plainInsert = MdEnhPsiImplUtil.isBetweenBackTicks(psiElement, editor.getCaretModel().getOffset());
                    }
                }

                // Each case either edits and continues with the next caret, or breaks to the
                // link-ref replacement after the switch.
                switch (onPasteType) {
                    case REPLACE_LINK_ELEMENT:
                        // can put whole reference at trimmed selection.start to selection.end
                        {
                            // The whole element is replaced, so a reference definition is
                            // rewritten together with the trailing newline that elementText adds.
                            int startOffset = psiElement.getNode().getStartOffset();
                            int endOffset = startOffset + psiElement.getNode().getTextLength();

                            if (phase == 0) {
                                if (linkFormatType != LinkFormatType.BASE64_EMBEDDED) replacedFiles.add(filePath);
                            } else {
                                document.replaceString(startOffset, endOffset, referenceText);
                            }
                        }
                        continue;

                    case REPLACE_FILE_CONTENT:
                        // Replacing file content leaves the document as it is and records the
                        // image the link already points to, so that existing file is overwritten
                        // with the pasted image. Without an image target it breaks to replace the
                        // link ref instead.
                        if (imageTarget != null) {
                            // this we provide new attributes but no changes to the file itself
                            if (phase == 0) {
                                if (linkFormatType != LinkFormatType.BASE64_EMBEDDED) replacedFiles.add(imageTarget);
                            }
                            continue;
                        }
                        break;

                    case REPLACE_LINK_REF:
                        break;

                    // The default case inserts a new link. Phase 0 records the new path unless the
                    // image is embedded, since embedded data needs no file.
                    default:
                        if (phase == 0) {
                            if (linkFormatType != LinkFormatType.BASE64_EMBEDDED) replacedFiles.add(filePath);
                        } else {
                            String text = plainInsert ? filename : finalText;

                            // Selected text is replaced, and the inserted text is left selected.
                            if (caret.hasSelection()) {
                                document.replaceString(caret.getSelectionStart(), caret.getSelectionEnd(), text);
                                caret.moveToOffset(caret.getOffset() + text.length());
                                caret.setSelection(caret.getSelectionStart(), caret.getSelectionStart() + text.length());
                            } else {
                                // handle virtual space to move offset later
                                int virtualSpaces = caret.getLogicalPosition().column - (caret.getOffset() - document.getLineStartOffset(document.getLineNumber(caret.getOffset())));
                                // Padding fills the gap between the line end and the caret column,
                                // as in pasteContent. When the caret was at the end of the
                                // document the extra offset is dropped before inserting, treating
                                // the caret as already past the padding.
                                if (virtualSpaces > 0) {
                                    boolean wasAtEnd = caret.getOffset() >= document.getTextLength();
                                    document.insertString(caret.getOffset(), StringUtil.repeat(" ", virtualSpaces));
                                    if (wasAtEnd) virtualSpaces = 0;
                                }

                                document.insertString(caret.getOffset() + virtualSpaces, text);
                                caret.moveToOffset(caret.getOffset() + virtualSpaces + text.length());
                            }
                        }
                        continue;
                }

                // replace only the link ref of the element
                if (psiLinkRefElement != null) {
                    if (phase == 0) {
                        if (linkFormatType != LinkFormatType.BASE64_EMBEDDED) replacedFiles.add(filePath);
                    } else {
                        // The replaced range covers the link ref, plus its anchor and the '#'
                        // before it. Example: ref 'img/a.png' (9 characters) with anchor 'top' (3)
                        // replaces 9 + 3 + 1 = 13 characters, 'img/a.png#top'.
                        PsiElement anchorElement = ((MdLinkElement) psiLinkRefElement.getParent()).getLinkAnchorElement();

                        int startOffset = psiLinkRefElement.getNode().getStartOffset();
                        int endOffset = startOffset + psiLinkRefElement.getNode().getTextLength() + (anchorElement == null ? 0 : anchorElement.getNode().getTextLength() + 1);

                        // For an image link whose URL continues over further lines, the range is
                        // extended to one past the end of that content.
                        if (psiLinkRefElement.getParent() instanceof MdImageLink) {
                            // multi-line image link url content extends the replaced range
                            MdImageLink imageLink = (MdImageLink) psiLinkRefElement.getParent();
                            MdImageMultiLineUrlContentImpl multiLineContent = imageLink.getLinkRefUrlContentElement();

                            if (multiLineContent != null) {
                                ASTNode node = multiLineContent.getNode();
                                endOffset = node.getStartOffset() + node.getTextLength() + 1;
                            }
                        }

                        document.replaceString(startOffset, endOffset, finalFileRef);
                    }
                }
            }
        };

        // Phase 0 fills replacedFiles and does not touch the document.
        action.accept(0);

        // check for any images to be overwritten
        if (replacedFiles.contains(filePath) && isImageModified) {
            // get confirmation to overwrite
            File imageFile = new File(filePath);
            // The question is only asked when the new path was recorded, the image was modified in
            // the dialog and a file already exists there; an image target recorded by
            // replace-file-content is not part of this check.
            if (imageFile.exists()) {
                int result = Messages.showYesNoCancelDialog(editor.getComponent(),
                        MdEnhBundle.message("paste-image.overwrite-original-file.label", filePath),
                        MdEnhBundle.message("paste-image.overwrite-original-file.title"),
                        Messages.getWarningIcon());

                // Cancel stops before any write or edit; No keeps the document edits but leaves
                // the existing file as it was.
                if (result == Messages.CANCEL) return false;
                if (result == Messages.NO) replacedFiles.remove(filePath);
            }
        }

        // Files are written before phase 1 inside one write action; with wrapInCommand the writes
        // and edits form a single command.
        if (wrapInCommand) {
            WriteCommandAction.runWriteCommandAction(project, () -> {
                replaceFiles(editor, modifiedImage, replacedFiles, filePath, isImageModified);
                action.accept(1);
            });
        } else {
            ApplicationManager.getApplication().runWriteAction(() -> {
                replaceFiles(editor, modifiedImage, replacedFiles, filePath, isImageModified);
                action.accept(1);
            });
        }

        editor.getScrollingModel().scrollToCaret(ScrollType.RELATIVE);
        return true;
    }

    /**
     * Records what a caret sits in: the enclosing link or code element, its link-text and link-ref
     * children, a resolved target, and flags for the dialogs. inspect serves each caret and
     * applies its selection; inspectPrimary fills the dialog defaults and ignores the selection.
     */
    static class LinkRefParts {
        /**
         * Leaf at the caret widened to its enclosing link or code element; inspectSelection may
         * null it to mean plain text.
         */
        PsiElement psiElement = null;
        PsiElement psiLinkTextElement = null;
        PsiElement psiLinkRefElement = null;
        /**
         * Set only when the link ref resolves to a writable binary image file, together with
         * imageTarget; psiCodeElement is set only by inspectPrimary.
         */
        VirtualFile imageTargetFile = null;
        PsiElement psiCodeElement = null;
        /**
         * Bit flags from PasteImageDialog, combined with OR.
         */
        int flags = 0;

        String linkTarget = null;
        String imageTarget = null;
        String linkTitle = null;
        String linkText = null;
        String fileName = null;
        String directory = null;

        /**
         * Stores paths with forward slashes only; setLinkTarget does the same.
         */
        public void setImageTarget(String imageTarget) {
            this.imageTarget = imageTarget == null ? null : imageTarget.replace('\\', '/');
        }

        public void setLinkTarget(String linkTarget) {
            this.linkTarget = linkTarget == null ? null : linkTarget.replace('\\', '/');
        }

        /**
         * findElementAt returns the leaf at the caret, which inspectPsiElement widens to the
         * enclosing element before the selection is applied.
         */
        void inspect(PsiFile file, Caret caret) {
            psiElement = file.findElementAt(caret.getOffset());

            inspectPsiElement(caret);
            inspectSelection(caret);

            // Each link kind adds its own flag, plus IMAGE_TARGET_REF when its ref resolves to an
            // image file or TARGET_REF otherwise; a ref dropped by inspectSelection adds neither.
            // Anything else, including no element, adds PLAIN_TEXT.
            if (psiElement instanceof MdReference) {
                if (psiLinkRefElement != null) {
                    imageTargetFile = getImageTarget(psiLinkRefElement);

                    if (imageTargetFile != null) {
                        setImageTarget(imageTargetFile.getPath());
                        flags |= PasteImageDialog.IMAGE_TARGET_REF;
                    } else {
                        flags |= PasteImageDialog.TARGET_REF;
                    }
                }

                flags |= PasteImageDialog.REFERENCE;
            } else if (psiElement instanceof MdExplicitLink) {
                if (psiLinkRefElement != null) {
                    imageTargetFile = getImageTarget(psiLinkRefElement);

                    if (imageTargetFile != null) {
                        setImageTarget(imageTargetFile.getPath());
                        flags |= PasteImageDialog.IMAGE_TARGET_REF;
                    } else {
                        flags |= PasteImageDialog.TARGET_REF;
                    }
                }

                if (psiLinkTextElement != null) flags |= PasteImageDialog.LINK_TEXT;
                flags |= PasteImageDialog.LINK;
            } else if (psiElement instanceof MdImageLink) {
                if (psiLinkRefElement != null) {
                    imageTargetFile = getImageTarget(psiLinkRefElement);

                    if (imageTargetFile != null) {
                        setImageTarget(imageTargetFile.getPath());
                        flags |= PasteImageDialog.IMAGE_TARGET_REF;
                    } else {
                        flags |= PasteImageDialog.TARGET_REF;
                    }
                }

                flags |= PasteImageDialog.IMAGE;
            } else if (psiElement instanceof MdWikiLink) {
                flags |= PasteImageDialog.WIKI;
            } else {
                flags |= PasteImageDialog.PLAIN_TEXT;
            }
        }

        /**
         * Does nothing without a selection. A selection matching none of link ref, link text and
         * whole element turns the paste into plain text; otherwise the first part it does not
         * exactly cover is dropped. Example: in '[a](b.png)' selecting exactly 'b.png' keeps the
         * ref and drops the text.
         */
        private void inspectSelection(Caret caret) {
            if (psiLinkRefElement != null && psiLinkTextElement != null && MdPasteHandler.selectionNotInElementRange(caret, psiLinkRefElement)
                    && MdPasteHandler.selectionNotInElementRange(caret, psiLinkTextElement) && MdPasteHandler.selectionNotInElementRange(caret, psiElement)) {
                // not a link text or reference element, converting to plain text paste
                psiElement = null;
            } else if (MdPasteHandler.selectionNotInElementRange(caret, psiLinkRefElement)) {
                psiLinkRefElement = null;
            } else if (MdPasteHandler.selectionNotInElementRange(caret, psiLinkTextElement)) {
                psiLinkTextElement = null;
            }
        }

        private void inspectPsiElement(Caret caret) {
            // caret at the start of a close marker belongs to the element before it
            PsiElement originalElement = psiElement;
            // Stepping to the previous sibling lets the walk below record the link part that ends
            // at the caret; example: a caret right before ')' in '[a](b.png)' records 'b.png' as
            // the link ref.
            if (psiElement instanceof LeafPsiElement && caret.getOffset() == psiElement.getNode().getStartOffset()) {
                IElementType elementType = psiElement.getNode().getElementType();
                if (PsiUtils.isTypeOf(elementType, MdTokenSets.LINK_ELEMENT_CLOSE_MARKERS) || elementType == MdTypes.CODE_MARKER) {
                    psiElement = psiElement.getPrevSibling();
                }
            }

            // Walks up to the nearest link, reference, wiki link, verbatim or inline code element,
            // recording link-ref and link-text elements on the way; an outer one replaces an inner
            // one of the same kind.
            while (psiElement != null && !(psiElement instanceof MdImageLink) && !(psiElement instanceof MdExplicitLink) && !(psiElement instanceof MdWikiLink) && !(psiElement instanceof MdReference) && !(psiElement instanceof MdVerbatim) && !(psiElement instanceof MdInlineCode)) {
                if (psiElement instanceof MdLinkRefElement) psiLinkRefElement = psiElement;
                else if (psiElement instanceof MdLinkText) psiLinkTextElement = psiElement;

                if (psiElement instanceof PsiFile) psiElement = null;
                else psiElement = psiElement.getParent();
            }

            // Reaching the file means the caret is in none of those elements; the leaf found at
            // the caret is restored, so psiElement is never the file itself.
            if (psiElement == null) psiElement = originalElement;
        }

        /**
         * Sets dialog defaults from the primary caret's element: file name from the link ref
         * without extension and URL-decoded, link and image targets, the target's directory, link
         * text and title.
         */
        void inspectPrimary(PsiFile file, Caret caret) {
            psiElement = file.findElementAt(caret.getOffset());

            inspectPsiElement(caret);

            if (psiElement instanceof MdReference) {
                MdReference linkElement = (MdReference) psiElement;
                PathInfo linkRefInfo = new PathInfo(linkElement.getLinkRefText());
                fileName = LinkRef.urlDecode(linkRefInfo.getFileNameNoExt());

                MdLinkRefElement linkRefElement = linkElement.getLinkRefElement();
                if (linkRefElement != null) {
                    setLinkTarget(getLinkTarget(linkRefElement));
                    imageTargetFile = getImageTarget(linkRefElement);

                    if (imageTargetFile != null) {
                        setImageTarget(imageTargetFile.getPath());
                        // The directory default is taken from the image target when there is one,
                        // otherwise from any resolved link target.
                        directory = new PathInfo(imageTarget).getPath();
                    } else if (linkTarget != null) {
                        directory = new PathInfo(linkTarget).getPath();
                    }
                }

                // For a reference definition the reference id serves as the link text.
                linkText = linkElement.getReferenceId();
                linkTitle = linkElement.getLinkTitleElement() == null ? null : linkElement.getLinkTitleText();
            } else if (psiElement instanceof MdExplicitLink) {
                MdExplicitLink linkElement = (MdExplicitLink) psiElement;
                PathInfo linkRefInfo = new PathInfo(linkElement.getLinkRefText());
                fileName = LinkRef.urlDecode(linkRefInfo.getFileNameNoExt());

                MdLinkRefElement linkRefElement = linkElement.getLinkRefElement();
                if (linkRefElement != null) {
                    setLinkTarget(getLinkTarget(linkRefElement));
                    imageTargetFile = getImageTarget(linkRefElement);

                    if (imageTargetFile != null) {
                        setImageTarget(imageTargetFile.getPath());
                        directory = new PathInfo(imageTarget).getPath();
                    } else if (linkTarget != null) {
                        directory = new PathInfo(linkTarget).getPath();
                    }
                }

                linkText = linkElement.getLinkText();
                linkTitle = linkElement.getLinkTitleElement() == null ? null : linkElement.getLinkTitleText();
            } else if (psiElement instanceof MdWikiLink) {
                MdWikiLink linkElement = (MdWikiLink) psiElement;
                PathInfo linkRefInfo = new PathInfo(linkElement.getLinkRefText());
                // A wiki name becomes a file name through linkAsFile; link text falls back to the
                // ref's name without extension, and wiki links carry no title.
                fileName = WikiLinkRef.linkAsFile(linkRefInfo.getFileNameNoExt());

                linkText = linkElement.getLinkText();
                if (linkText == null) {
                    linkText = linkRefInfo.getFileNameNoExt();
                }

                linkTitle = null;
            } else if (psiElement instanceof MdImageLink) {
                MdImageLink linkElement = (MdImageLink) psiElement;
                PathInfo linkRefInfo = new PathInfo(linkElement.getLinkRefText());

                fileName = LinkRef.urlDecode(linkRefInfo.getFileNameNoExt());

                MdLinkRefElement linkRefElement = linkElement.getLinkRefElement();
                if (linkRefElement != null) {
                    setLinkTarget(getLinkTarget(linkRefElement));
                    imageTargetFile = getImageTarget(linkRefElement);

                    if (imageTargetFile != null) {
                        setImageTarget(imageTargetFile.getPath());
                        directory = new PathInfo(imageTarget).getPath();
                    } else if (linkTarget != null) {
                        directory = new PathInfo(linkTarget).getPath();
                    }
                }

                linkText = linkElement.getLinkText();
                linkTitle = linkElement.getLinkTitleElement() == null ? null : linkElement.getLinkTitleText();
            } else if (psiElement instanceof MdVerbatim || psiElement instanceof MdInlineCode) {
                // Code at the caret yields no defaults, only the code element.
                psiCodeElement = psiElement;
            }
        }
    }

    /**
     * Writes the image as PNG to each path in replacedFiles. The parent folder is found in the VFS
     * or created; the file is found or created as its child and filled with PNG bytes. Only when
     * no VFS child can be had is the file written through java.io.File. Failures are printed or
     * logged and the loop goes on to the next path.
     */
    static void replaceFiles(Editor editor, BufferedImage image, Set<String> replacedFiles, String filePath, boolean isImageModified) {
        for (String filePathText : replacedFiles) {
            FileRef newFile = new FileRef(filePathText);
            VirtualFile parentDir;
            // The trailing slash is removed so the parent path names the folder itself.
            String parentPath = Utils.removeSuffix(newFile.getPath(), '/');
            parentDir = new PathInfo(parentPath).getVirtualFile();
            if (parentDir == null) {
                try {
                    parentDir = VfsUtil.createDirectoryIfMissing(parentPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (parentDir != null) {
                VirtualFile virtualFile = parentDir.findChild(newFile.getFileName());

                // createChildData makes the file in the VFS with this class as requestor; an
                // IOException leaves virtualFile null and leads to the java.io fallback below.
                if (virtualFile == null) {
                    try {
                        virtualFile = parentDir.createChildData(MdPasteHandler.class, newFile.getFileName());
                    } catch (IOException e) {
                        e.printStackTrace();
                        virtualFile = null;
                    }
                }

                if (virtualFile != null) {
                    // Encoding into a byte array first lets the VFS set the whole content in one
                    // call.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    try {
                        ImageIO.write(image, "png", byteArrayOutputStream);
                        try {
                            virtualFile.setBinaryContent(byteArrayOutputStream.toByteArray());
                        } catch (IOException e) {
                            LOG.error("Set Binary Image content failed:", e);
                        }
                    } catch (Throwable e) {
                        LOG.error("Buffered Image write to byte stream failed:", e);
                    }
                    // The file was handled through the VFS, so the java.io fallback is skipped.
                    continue;
                }

                File file = new File(filePathText);
                if (file == null) {
                    LOG.error("Null file for " + filePathText);
                    continue;
                }

                try {
                    ImageIO.write(image, "png", file);
                } catch (Throwable e) {
                    LOG.error("Buffered Image write to file " + file.getPath() + " failed:", e);
                }
            }
        }
    }

    /**
     * True only when there is an element, the caret has a selection, and the selection bounds
     * differ from the element's text range. Example: element at offset 10 with length 5: selection
     * 10..15 gives false, 10..14 gives true; no selection gives false.
     */
    static boolean selectionNotInElementRange(Caret caret, PsiElement psiElement) {
        return psiElement != null && caret.hasSelection()
                && (psiElement.getNode().getStartOffset() != caret.getSelectionStart() || psiElement.getNode().getStartOffset() + psiElement.getNode().getTextLength() != caret.getSelectionEnd());
    }

    /**
     * Resolves the element's reference and returns the file only when its type is binary and not
     * read-only and its extension is an image one; unresolved references and other files give
     * null.
     */
    static VirtualFile getImageTarget(PsiElement psiElement) {
        PsiReference psiReference = psiElement.getReference();
        if (psiReference != null) {
            PsiElement psiFile = psiReference.resolve();
            if (psiFile != null && psiFile instanceof PsiFile) {
                FileType fileType = ((PsiFile) psiFile).getFileType();
                if (fileType.isBinary() && !fileType.isReadOnly()) {
                    // binary, but not readonly, see if it is an image file
                    VirtualFile virtualFile = ((PsiFile) psiFile).getVirtualFile();
                    if (virtualFile != null && virtualFile.getExtension() != null) {
                        if (PathInfo.isImageExt(virtualFile.getExtension(), true)) {
                            return virtualFile;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Path of whatever file the reference resolves to, image or not; null when it resolves to no
     * file.
     */
    static String getLinkTarget(PsiElement psiElement) {
        PsiReference psiReference = psiElement.getReference();
        if (psiReference != null) {
            PsiElement psiFile = psiReference.resolve();
            if (psiFile != null && psiFile instanceof PsiFile) {
                VirtualFile virtualFile = ((PsiFile) psiFile).getVirtualFile();
                if (virtualFile != null) {
                    return virtualFile.getPath();
                }
            }
        }
        return null;
    }

    /**
     * Builds element text shaped like the given element. Text defaults to 'Image' for embedded
     * data, else the URL-decoded file name without extension; a title is appended in double
     * quotes. Example: null text, ref 'img/my%20pic.png', title 'T' give '![my
     * pic](img/my%20pic.png "T")' for an image link or no element.
     */
    static String elementText(PsiElement psiElementRef, String fileRef, @Nullable String pasteText, @Nullable String pasteTitle) {
        String text = pasteText;
        if (text == null) {
            text = ImageUtils.isEncodedImage(fileRef) ? "Image" : new PathInfo(LinkRef.urlDecode(fileRef)).getFileNameNoExt();
        }
        String title = pasteTitle == null ? "" : " \"" + pasteTitle + "\"";
        String ele = "";

        if (psiElementRef instanceof MdReference) {
            // A reference definition gets a trailing newline; the other two shapes are inline.
            ele = "[" + text + "]: " + fileRef + title + "\n";
        } else if (psiElementRef instanceof MdExplicitLink) {
            ele = "[" + text + "](" + fileRef + title + ")";
        } else {
            // image link
            ele = "![" + text + "](" + fileRef + title + ")";
        }
        return ele;
    }

    /**
     * Inserts a link for each file at the primary caret, one after another. dropAction 0 or 1
     * shows the link format dialog for the first non-image file, any other value reuses paste-link
     * history. Images with action 1 or outside the project base path go through the image paste
     * dialog as copies; other images are linked. anchors match files by index.
     */
    public static void handleFileDrop(Editor editor, List<File> files, List<String> anchors, int dropAction, @Nullable CharSequence virtualSpaces) {
        Document document = editor.getDocument();
        VirtualFile virtualFile = FileDocumentManager.getInstance().getFile(document);
        Project project = editor.getProject();

        PsiFile file = virtualFile == null || project == null ? null : PsiManager.getInstance(project).findFile(virtualFile);
        // Nothing happens without a file for the document, a project and its PSI file.
        if (virtualFile == null || project == null || file == null) return;

        // One resolver for the target file produces link addresses and converts formats for all
        // files in the loop.
        GitHubLinkResolver linkResolver = new GitHubLinkResolver(virtualFile, project);

        Caret caret = editor.getCaretModel().getPrimaryCaret();
        String insertPrefix = "";
        // History from the last copy-image and paste-link dialogs supplies settings whenever no
        // dialog is shown.
        LinkHistory lastCopyImageHistory = MdHistoryManager.getInstance(project).getHistory().getCopyImageHistory();
        LinkHistory lastPasteLinkHistory = MdHistoryManager.getInstance(project).getHistory().getPasteLinkHistory();

        // isFirst is cleared after the first dialog, so later non-image files reuse history.
        boolean isFirst = dropAction == 0 || dropAction == 1;
        int anchorInd = 0;
        MdFactoryContext factoryContext = new MdFactoryContext(file);
        for (File droppedFile : files) {
            FileRef fileRef = new FileRef(droppedFile.getPath());
            String filename = fileRef.getFileName();
            boolean isImagePaste = fileRef.isImageExt();
            boolean plainInsert = false;
            boolean preserveLinkFormat = false;
            boolean useHeadingForLinkText = false;
            // Anchors are matched by position; a null or shorter list leaves the remaining files
            // without an anchor.
            String anchor = anchors != null && anchorInd < anchors.size() ? anchors.get(anchorInd) : null;
            String anchorRef = anchor == null ? "" : "#" + anchor;
            // Markdown files are named without extension, others with it; example: 'notes.md'
            // gives 'notes', 'a.txt' gives 'a.txt'.
            String baseLinkText = fileRef.isMarkdownExt() ? fileRef.getFileNameNoExt() : fileRef.getFileName();
            String linkText = baseLinkText;

            if (anchor != null) {
                Matcher matcher = Pattern.compile("L(\\d+)(?:-L(\\d+))?").matcher(anchor);
                if (matcher.find()) {
                    if (matcher.groupCount() > 1 && matcher.group(2) != null && !matcher.group(1).equals(matcher.group(2))) {
                        linkText += ": Lines " + matcher.group(1) + "-" + matcher.group(2);
                    } else {
                        linkText += ": Line " + matcher.group(1);
                    }
                }
            }

            // Counted for every file, images included, and also used to pick the separator at the
            // end of the loop.
            anchorInd++;

            String imageLinkRef = "";
            OnPasteType onPasteImageTargetRef;
            OnPasteType onPasteTargetRef;
            OnPasteType onPasteLinkText;
            OnPasteType onPasteImageElement;
            OnPasteType onPasteLinkElement;
            OnPasteType onPasteWikiElement;
            OnPasteType onPasteReferenceElement;

            LinkFormatType linkFormatType;

            if (isImagePaste) {
                Image image = null;
                String directory = fileRef.getPath();
                int imageDropAction = dropAction;

                // Action 1 always copies the image. With other actions, an image outside the
                // project base path is loaded and copied as action 0; one inside keeps image null,
                // so it is linked where it is.
                if (dropAction == 1) {
                    image = ImageUtils.loadImageFromFile(droppedFile);
                    directory = null;
                }

                if (directory != null) {
                    String basePath = project.getBasePath();
                    if (basePath == null || !directory.startsWith(basePath + "/")) {
                        image = ImageUtils.loadImageFromFile(droppedFile);
                        imageDropAction = 0;
                        directory = null;
                    }
                }

                // With no image loaded, or an action other than 0 or 1, a link to the existing
                // image is made, using settings from copy-image history.
                if (image == null || imageDropAction != 0 && imageDropAction != 1) {
                    imageLinkRef = linkResolver.imageLinkAddress(fileRef, true, null, null);
                    onPasteImageTargetRef = lastCopyImageHistory.getOnPasteImageTargetRefType();
                    onPasteTargetRef = lastCopyImageHistory.getOnPasteTargetRefType();
                    onPasteLinkText = lastCopyImageHistory.getOnPasteLinkTextType();
                    onPasteImageElement = lastCopyImageHistory.getOnPasteImageElementType();
                    onPasteLinkElement = lastCopyImageHistory.getOnPasteLinkElementType();
                    onPasteWikiElement = lastCopyImageHistory.getOnPasteWikiElementType();
                    onPasteReferenceElement = lastCopyImageHistory.getOnPasteReferenceElementType();
                    linkFormatType = lastCopyImageHistory.getLinkFormatType();
                    preserveLinkFormat = lastCopyImageHistory.getPreserveLinkFormat();
                } else {
                    // execute shows the image paste dialog pre-filled with the file's directory
                    // and name; a cancel stops the whole drop, leaving earlier files inserted.
                    // Items after an image are separated by a blank line.
                    if (!MdPasteHandler.execute(editor, image, true, true, insertPrefix, null, directory, fileRef.getFileNameNoExt())) {
                        return;
                    }
                    insertPrefix = "\n\n";
                    continue;
                }
            } else {
                imageLinkRef = linkResolver.linkAddress(fileRef, null, null, null);

                // The first non-image file shows the link format dialog with flags from the caret;
                // a cancel stops the drop.
                if (isFirst) {
                    // do dialog for link reference type selection
                    int flags = 0;
                    LinkRefParts caretLinkRefParts = new LinkRefParts();
                    caretLinkRefParts.inspect(file, caret);
                    flags |= caretLinkRefParts.flags;

                    LinkRefParts linkRefParts = new LinkRefParts();
                    linkRefParts.flags = flags;
                    linkRefParts.inspectPrimary(file, editor.getCaretModel().getPrimaryCaret());

                    isFirst = false;
                    LinkFormatDialog dialog = LinkFormatDialog.showDialog(editor.getComponent(), project, flags);
                    if (dialog == null) return;

                    onPasteImageTargetRef = dialog.getOnPasteImageTargetRef();
                    onPasteTargetRef = dialog.getOnPasteTargetRef();
                    onPasteLinkText = dialog.getOnPasteLinkText();
                    onPasteImageElement = dialog.getOnPasteImageElement();
                    onPasteLinkElement = dialog.getOnPasteLinkElement();
                    onPasteWikiElement = dialog.getOnPasteWikiElement();
                    onPasteReferenceElement = dialog.getOnPasteReferenceElement();
                    linkFormatType = dialog.getLinkFormat();
                    preserveLinkFormat = dialog.getPreserveLinkFormat();
                    useHeadingForLinkText = dialog.getUseHeadingForLinkText();
                } else {
                    onPasteImageTargetRef = lastPasteLinkHistory.getOnPasteImageTargetRefType();
                    onPasteTargetRef = lastPasteLinkHistory.getOnPasteTargetRefType();
                    onPasteLinkText = lastPasteLinkHistory.getOnPasteLinkTextType();
                    onPasteImageElement = lastPasteLinkHistory.getOnPasteImageElementType();
                    onPasteLinkElement = lastPasteLinkHistory.getOnPasteLinkElementType();
                    onPasteWikiElement = lastPasteLinkHistory.getOnPasteWikiElementType();
                    onPasteReferenceElement = lastPasteLinkHistory.getOnPasteReferenceElementType();

                    linkFormatType = lastPasteLinkHistory.getLinkFormatType();
                    preserveLinkFormat = lastPasteLinkHistory.getPreserveLinkFormat();
                    useHeadingForLinkText = lastPasteLinkHistory.getUseHeadingForLinkText();
                }
            }

            // A Markdown file's first heading, without formatting, replaces its name as link text
            // when the option is on and no line suffix was added.
            if (linkText.equals(baseLinkText) && fileRef.isMarkdownExt() && useHeadingForLinkText) {
                // resolve the file and get title of the file
                ProjectFileRef projectFileRef = fileRef.projectFileRef(project);
                if (projectFileRef != null) {
                    PsiFile linkFile = projectFileRef.getPsiFile();
                    if (linkFile instanceof MdFile) {
                        List<MdHeaderElement> headerElements = ((MdFile) linkFile).getHeaderElements();
                        if (!headerElements.isEmpty()) {
                            linkText = headerElements.get(0).getHeaderTextNoFormatting();
                        }
                    }
                }
            }

            LinkFormatType actualLinkFormatType;
            // The format the resolver actually produced is read from the link's prefix, so
            // conversion below runs only when the requested format differs.
            if (imageLinkRef.startsWith("file:")) {
                actualLinkFormatType = LinkFormatType.FILE_ABSOLUTE;
            } else if (imageLinkRef.startsWith("http:") || imageLinkRef.startsWith("https:")) {
                actualLinkFormatType = LinkFormatType.HTTP_ABSOLUTE;
            } else if (imageLinkRef.startsWith("/")) {
                actualLinkFormatType = LinkFormatType.REPO_RELATIVE;
            } else {
                actualLinkFormatType = LinkFormatType.PAGE_RELATIVE;
            }

            // The caret context is inspected again for each file, because the previous insertion
            // moved the caret.
            LinkRefParts linkRefParts = new LinkRefParts();
            linkRefParts.inspect(file, caret);

            PsiElement psiElement = linkRefParts.psiElement;
            PsiElement psiLinkTextElement = linkRefParts.psiLinkTextElement;
            PsiElement psiLinkRefElement = linkRefParts.psiLinkRefElement;
            String imageTarget = linkRefParts.imageTarget;
            String finalText;

            boolean transferText = false;
            // Preserve format restyles the link after the link under the caret, and the format
            // conversion below is then skipped.
            if (!transferText && psiElement != null && preserveLinkFormat) {
                ProjectFileRef projectFileRef = fileRef.projectFileRef(project);
                if (projectFileRef != null) {
                    LinkRef linkRef = MdEnhPsiImplUtil.getLinkRef(psiElement);
                    if (linkRef != null) {
                        LinkRef newLinkRef = linkResolver.preserveLinkFormat(linkRef, linkRef.replaceFilePath("", projectFileRef, false));
                        imageLinkRef = linkResolver.denormalizedLinkRef(newLinkRef.getFilePath());
                        transferText = true;
                    }
                }
            }

            // Images always get image-link syntax with the anchor left out, whatever element sits
            // at the caret.
            if (isImagePaste) {
                if (!transferText && linkFormatType != actualLinkFormatType) {
                    imageLinkRef = linkResolver.getAltLinkFormatText(new ImageLinkRef(linkResolver.getContainingFile(), imageLinkRef, null, null, true), linkFormatType.getWantOptions(), false, linkResolver);
                }

                finalText = insertPrefix + "![" + linkText + "](" + imageLinkRef + ")";
            } else {
                // The wiki format skips conversion here; it is handled below, and only in wiki
                // pages.
                if (!transferText && linkFormatType != LinkFormatType.WIKI_LINK && linkFormatType != actualLinkFormatType) {
                    imageLinkRef = linkResolver.getAltLinkFormatText(new LinkRef(linkResolver.getContainingFile(), imageLinkRef, null, null, true), linkFormatType.getWantOptions(), false, linkResolver);
                }

                // A bare '#' link is replaced by the anchor alone, for example '#L12'; otherwise
                // the anchor is appended to the parsed file path.
                if (imageLinkRef.equals("#")) {
                    imageLinkRef = anchorRef;
                } else {
                    LinkRef linkRef = LinkRef.parseLinkRef(linkResolver.getContainingFile(), imageLinkRef, null);
                    imageLinkRef = linkRef.getFilePath() + anchorRef;
                }

                finalText = insertPrefix + "[" + linkText + "](" + imageLinkRef + ")";

                // The wiki form is used only in a wiki page and only when the link resolves to a
                // non-empty wiki target. Link text equal to the target's name is dropped, so the
                // wiki element shows the name itself.
                if (linkFormatType == LinkFormatType.WIKI_LINK && file instanceof MdFile && ((MdFile) file).isWikiPage()) {
                    // make imageLinkRef a wiki link
                    LinkRef ref = new LinkRef(linkResolver.getContainingFile(), imageLinkRef, null, null, true);

                    // resolve it
                    PathInfo resolved = linkResolver.resolve(ref, Want.INSTANCE.invoke(Remote.getREL(), Local.getREL()), null);
                    if (resolved != null) {
                        WikiLinkRef wikiLinkRef = linkResolver.wikiLinkRef(resolved, null, null, null);
                        if (wikiLinkRef != null && !wikiLinkRef.getFilePath().isEmpty()) {
                            if (linkText != null && linkText.equals(ref.getFileNameNoExt())) linkText = null;

                            imageLinkRef = WikiLinkRef.fileAsLink(ref.isWikiPageExt() ? wikiLinkRef.getFilePathNoExt() : wikiLinkRef.getFilePath(), null);
                            finalText = insertPrefix + MdWikiLinkImpl.Companion.getElementText(factoryContext, imageLinkRef, linkText, anchor);
                        }
                    }
                }
            }

            OnPasteType onPasteType = null;
            // referenceText is the bare link target, used when only the link ref of an element is
            // replaced.
            String referenceText = imageLinkRef;

            // Same choice as in doPaste, except that the link-text choice applies only to image
            // files.
            if (psiElement instanceof MdReference) {
                if (psiLinkRefElement != null) {
                    if (imageTarget != null) {
                        onPasteType = onPasteImageTargetRef;
                    } else {
                        onPasteType = onPasteTargetRef;
                    }
                } else {
                    psiLinkRefElement = ((MdReference) psiElement).getLinkRefElement();
                }

                if (onPasteType == null) onPasteType = onPasteReferenceElement;
            } else if (psiElement instanceof MdExplicitLink) {
                if (psiLinkRefElement != null) {
                    if (imageTarget != null) {
                        onPasteType = onPasteImageTargetRef;
                    } else {
                        onPasteType = onPasteTargetRef;
                    }
                } else {
                    psiLinkRefElement = ((MdExplicitLink) psiElement).getLinkRefElement();
                }

                if (onPasteType == null) onPasteType = isImagePaste && psiLinkTextElement != null ? onPasteLinkText : null;
                if (onPasteType == null) onPasteType = onPasteLinkElement;
            } else if (psiElement instanceof MdWikiLink) {
                if (onPasteType == null) onPasteType = onPasteWikiElement;
            } else if (psiElement instanceof MdImageLink) {
                if (psiLinkRefElement != null) {
                    if (imageTarget != null) {
                        onPasteType = onPasteImageTargetRef;
                    } else {
                        onPasteType = onPasteTargetRef;
                    }
                } else {
                    psiLinkRefElement = ((MdImageLink) psiElement).getLinkRefElement();
                }

                if (onPasteType == null) onPasteType = onPasteImageElement;
            } else {
                // inside code insert plain text, otherwise insert a link
                if (psiElement instanceof MdVerbatim || psiElement instanceof MdInlineCode) {
                    onPasteType = OnPasteType.INSERT_LINK;
                    plainInsert = true;
                } else {
                    // put link inline as [](link-ref)
                    onPasteType = OnPasteType.INSERT_LINK;
                    plainInsert = MdEnhPsiImplUtil.isBetweenBackTicks(psiElement, editor.getCaretModel().getOffset());
                }
            }

            // A one-element array and final copies let the write-command lambda use values
            // computed in this iteration.
            final OnPasteType[] finalOnPasteType = { onPasteType };
            final PsiElement finalPsiLinkRefElement = psiLinkRefElement;
            final String finalFinalText = finalText;
            final boolean finalPlainInsert = plainInsert;
            final String finalLinkText = linkText;

            // Each file gets its own command, so its insertion is a separate edit from the next
            // file's.
            WriteCommandAction.runWriteCommandAction(project, () -> {
                switch (finalOnPasteType[0]) {
                    case REPLACE_LINK_ELEMENT:
                        {
                            // The whole element is replaced with the full text, separator prefix
                            // included, and the caret moves past it.
                            int startOffset = psiElement.getNode().getStartOffset();
                            int endOffset = startOffset + psiElement.getNode().getTextLength();

                            document.replaceString(startOffset, endOffset, finalFinalText);
                            caret.moveToOffset(startOffset + finalFinalText.length());
                            finalOnPasteType[0] = OnPasteType.INSERT_LINK;
                        }
                        break;

                    // For an image dropped on a link whose target is an image, the element stays
                    // as it is and the caret moves past it; otherwise control falls through into
                    // REPLACE_LINK_REF.
                    case REPLACE_FILE_CONTENT:
                        if (isImagePaste && imageTarget != null) {
                            // the element stays as is, caret moves past it
                            int elementEndOffset = psiElement.getNode().getStartOffset() + psiElement.getNode().getTextLength();
                            caret.moveToOffset(elementEndOffset);
                            finalOnPasteType[0] = OnPasteType.INSERT_LINK;
                            break;
                        }

                    case REPLACE_LINK_REF:
                        // Needs a link ref, and a non-image file is never put into an image link;
                        // otherwise control falls through to the default case and a new link is
                        // inserted.
                        if (finalPsiLinkRefElement != null && (isImagePaste || !(psiElement instanceof MdImageLink))) {
                            MdLinkElement<?> parent = (MdLinkElement<?>) psiElement;
                            String linkRefText = parent.getLinkText();
                            if (linkRefText != null) {
                                String linkFileName = parent.getLinkRef().linkToFile(finalPsiLinkRefElement.getText());

                                if (linkRefText.startsWith(linkFileName + ":") && linkRefText.matches(".*: (?:Line \\d+|Lines \\d+-\\d+)$") && finalLinkText.matches(".*: (?:Line \\d+|Lines \\d+-\\d+)$")) {
                                    // same file with a line number, replace the whole link
                                    int startOffset = psiElement.getNode().getStartOffset();
                                    int endOffset = startOffset + psiElement.getNode().getTextLength();
                                    document.replaceString(startOffset, endOffset, finalFinalText);
                                    caret.moveToOffset(startOffset + finalFinalText.length());
                                    finalOnPasteType[0] = OnPasteType.INSERT_LINK;
                                    break;
                                }
                            }

                            PsiElement linkAnchorElement = parent.getLinkAnchorElement();
                            // Anchor length plus 1 for the '#', so the old anchor goes together
                            // with the ref and the new target's own anchor takes its place.
                            int anchorLength = linkAnchorElement == null ? 0 : linkAnchorElement.getNode().getTextLength() + 1;

                            // replace the link ref together with its anchor
                            int startOffset = finalPsiLinkRefElement.getNode().getStartOffset();
                            int endOffset = startOffset + finalPsiLinkRefElement.getNode().getTextLength() + anchorLength;
                            document.replaceString(startOffset, endOffset, referenceText);
                            caret.moveToOffset(startOffset + referenceText.length());
                            finalOnPasteType[0] = OnPasteType.INSERT_LINK;
                            break;
                        }

                    default:
                        {
                            // Inside code only the file name is inserted. Given virtualSpaces,
                            // that padding goes before the text and the primary caret moves past
                            // both.
                            String text = finalPlainInsert ? filename : finalFinalText;

                            if (virtualSpaces != null) {
                                // drop in the virtual space of a line, pad with spaces before the text
                                int offset = caret.getOffset();
                                document.insertString(offset, virtualSpaces + text);
                                editor.getCaretModel().moveToOffset(offset + virtualSpaces.length() + text.length());
                            } else {
                                document.insertString(caret.getOffset(), text);
                                caret.moveToOffset(caret.getOffset() + text.length());
                            }
                            finalOnPasteType[0] = OnPasteType.INSERT_LINK;
                        }
                        break;
                }
            });

            // Separator before the next item: two trailing spaces and a newline, which is a
            // Markdown hard line break, or two newlines after every 20th item. Example: after the
            // 20th file anchorInd is 20, so a blank line follows.
            insertPrefix = anchorInd % 20 == 0 ? "\n\n" : "  \n";
        }
    }
}
