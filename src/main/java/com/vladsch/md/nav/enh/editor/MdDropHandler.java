/*
 * Handles drops onto a Markdown editor, and only when the plugin reports a license. A dropped file
 * list goes to MdPasteHandler on a later event, and an image dropped with a move action becomes an
 * image link. Other dropped text is inserted as plain text, as raw or converted HTML, or, for a
 * URI list, as an inline link or as a reference link plus a reference definition. Text and
 * definition are written in one write command, and then the caret is moved to the start of the
 * dropped text.
 */
package com.vladsch.md.nav.enh.editor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorDropHandler;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.impl.EditorWindow;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.vladsch.flexmark.html2md.converter.FlexmarkHtmlConverter;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.data.MutableDataSet;
import com.vladsch.flexmark.util.misc.Ref;
import com.vladsch.flexmark.util.misc.Utils;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.enh.actions.handlers.MdPasteHandler;
import com.vladsch.md.nav.enh.actions.styling.util.MdEnhActionUtil;
import com.vladsch.md.nav.enh.intentions.reference.ChangeLinkToReferenceIntention;
import com.vladsch.md.nav.enh.intentions.reference.ExplicitToReferenceRefactoringDialog;
import com.vladsch.md.nav.enh.settings.DroppedLinkInsertAsType;
import com.vladsch.md.nav.enh.settings.HtmlPasteOptionsDialog;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.enh.util.Heading;
import com.vladsch.md.nav.enh.util.RemoteContent;
import com.vladsch.md.nav.enh.util.RemotePageContent;
import com.vladsch.md.nav.parser.MdFactoryContext;
import com.vladsch.md.nav.psi.element.MdExplicitLinkImpl;
import com.vladsch.md.nav.psi.element.MdFile;
import com.vladsch.md.nav.psi.element.MdImageLinkImpl;
import com.vladsch.md.nav.psi.element.MdLinkElement;
import com.vladsch.md.nav.psi.element.MdReference;
import com.vladsch.md.nav.psi.element.MdReferenceImageImpl;
import com.vladsch.md.nav.psi.element.MdReferenceImpl;
import com.vladsch.md.nav.psi.element.MdReferenceLinkImpl;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.util.PathInfo;
import com.vladsch.plugin.util.HelpersKt;
import com.vladsch.plugin.util.image.ImageUtils;
import com.vladsch.plugin.util.ui.Helpers;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every drop is applied to the editor given at construction; the EditorWindow passed to handleDrop
 * is never used.
 */
public class MdDropHandler implements EditorDropHandler {
    @NotNull final EditorEx myEditor;

    public MdDropHandler(@NotNull EditorEx editor) {
        myEditor = editor;
    }

    @Override
    public boolean canHandleDrop(DataFlavor[] dataFlavors) {
        // A drop is accepted when the JDK can pick a best text flavor, or when any offered flavor
        // matches a Java file list.
        if (MdEnhPlugin.getState_2().isLicensed()) {
            DataFlavor bestFlavor = DataFlavor.selectBestTextFlavor(dataFlavors);
            if (bestFlavor != null) return true;

            for (DataFlavor flavor : dataFlavors) {
                if (flavor.match(DataFlavor.javaFileListFlavor)) return true;
            }
        }
        return false;
    }

    @Override
    public void handleDrop(Transferable t, @Nullable Project project, EditorWindow editorWindow) {
        // DnDConstants.ACTION_NONE means drops through this overload never take the image
        // move path.
        handleDrop(t, project, editorWindow, DnDConstants.ACTION_NONE);
    }

    /**
     * The drop action matters only for images: ACTION_MOVE is the only value that makes a dropped
     * image become an image link.
     */
    public void handleDrop(Transferable t, @Nullable Project project, EditorWindow editorWindow, int dropAction) {
        if (!MdEnhPlugin.getState_2().isLicensed()) return;
        handleLicensedDrop(t, project, dropAction);
    }

    void handleLicensedDrop(Transferable t, @Nullable Project project, int dropAction) {

        // The file list flavor is checked first, so a drop offering both files and text is always
        // handled as files.
        if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            try {
                final List<File> fileList = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);
                if (fileList != null) {
                    CharSequence virtualSpaces = null;
                    Editor editor = myEditor;
                    // The padding is measured from the editor now, before the deferred call runs,
                    // and is null when virtual space is off.
                    if (editor.getSettings().isVirtualSpace()) {
                        // insert virtual spaces to position the caret at the drop location
                        int spaces = Helpers.mousePositionVirtualSpaces(editor);
                        virtualSpaces = HelpersKt.spaces(spaces);
                    }

                    CharSequence finalVirtualSpaces = virtualSpaces;

                    ApplicationManager.getApplication().invokeLater(() -> {
                        MdPasteHandler.handleFileDrop(editor, fileList, null, dropAction, finalVirtualSpaces);
                    });
                }
            } catch (UnsupportedFlavorException e) {
                // If the file list can't be read, the error is only printed and nothing is
                // inserted.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            DataFlavor[] dataFlavors = t.getTransferDataFlavors();

            // Any other drop action, or a move with no image, falls through to text handling.
            if (dropAction == DnDConstants.ACTION_MOVE) {
                Image image = ImageUtils.getImageFromTransferable(t);
                if (image != null) {
                    // convert to image link syntax
                    MdPasteHandler.execute(myEditor, image, true, true, null, null,null, null);
                    return;
                }
            }

            DataFlavor bestFlavor = DataFlavor.selectBestTextFlavor(dataFlavors);
            // The best flavor's subtype is kept only to recognise a "uri-list" drop further down.
            String bestSubType = bestFlavor == null ? null : bestFlavor.getSubType();

            if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                try {
                    @SuppressWarnings("ConstantConditions") String str = (String) t.getTransferData(DataFlavor.stringFlavor);

                    String text = str;
                    // The plain string is the default insert text; a null or empty string ends the
                    // drop with no change.
                    if (str == null || str.isEmpty()) return;

                    final MdEnhDocumentSettings settings = MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY);

                    String virtualSpaces = "";
                    String referenceText = null;
                    PsiElement lastReference = null;

                    DroppedLinkInsertAsType linkInsertAsType = settings.getDroppedLinkInsertAsType();
                    // insertRef selects reference-style links, and insertOnlyRef adds the
                    // definition without putting a link at the caret.
                    boolean insertRef = linkInsertAsType.isInsertRef();
                    boolean insertOnlyRef = linkInsertAsType.isInsertReferenceOnly();

                    // The caret offset is where the dropped text goes, and the base for the caret
                    // position afterward.
                    final int offset = myEditor.getCaretModel().getOffset();

                    if (myEditor.getSettings().isVirtualSpace()) {
                        // insert virtual spaces to position the caret at the drop location
                        int spaces = Helpers.mousePositionVirtualSpaces(myEditor);
                        virtualSpaces = HelpersKt.spaces(spaces);
                    }

                    VirtualFile virtualFile = myEditor.getVirtualFile();
                    // file can be null; the factory context is built from it anyway, and only the
                    // HTML and reference steps check it.
                    PsiFile file = PsiManager.getInstance(project).findFile(virtualFile);
                    MdFactoryContext factoryContext = new MdFactoryContext(project, file);
                    Document document = myEditor.getDocument();

                    // HTML takes priority over a URI list. str is replaced by the HTML, while text
                    // still holds the plain string as a fallback.
                    if (t.isDataFlavorSupported(DataFlavor.allHtmlFlavor)) {
                        str = (String) t.getTransferData(DataFlavor.allHtmlFlavor);
                        if (settings.getConvertHtmlOnPaste()) {
                            final String html = str;
                            HtmlPasteOptionsDialog.PasteOptions pasteOptions = new HtmlPasteOptionsDialog.PasteOptions(settings.getHtmlPasteSettings(), false, false);
                            com.vladsch.flexmark.util.ast.Document markdownDocument = null;

                            // The current Markdown document is parsed so the converter can use it
                            // through FOR_DOCUMENT below.
                            if (file != null) {
                                MdEnhActionUtil.SelectionTextInfo selectionTextInfo = MdEnhActionUtil.INSTANCE.parseMarkdownDocumentOrSelection(myEditor, file, false);
                                markdownDocument = selectionTextInfo.getDocument();
                            }

                            // With the prompt off, the stored HTML paste settings are used
                            // unchanged.
                            if (settings.getAskHtmlOptionsOnPaste()) {
                                pasteOptions = HtmlPasteOptionsDialog.showDialog(myEditor.getComponent(), project, markdownDocument, html, text, pasteOptions.options, false, null);
                            }

                            // A null result from the dialog empties text, so nothing is inserted.
                            if (pasteOptions != null) {
                                // pasteHtml inserts the raw HTML, pastePlainText keeps the plain
                                // string, and any other choice converts the HTML to Markdown.
                                if (pasteOptions.pasteHtml) {
                                    text = html;
                                } else if (!pasteOptions.pastePlainText) {
                                    // The chosen options are copied into a fresh data set, along
                                    // with the parsed document, to build a converter for this drop
                                    // only.
                                    MutableDataHolder options = new MutableDataSet();
                                    pasteOptions.options.setIn(options);
                                    options.set(FlexmarkHtmlConverter.FOR_DOCUMENT, new Ref<>(markdownDocument));
                                    FlexmarkHtmlConverter converter = FlexmarkHtmlConverter.builder(options).build();
                                    text = converter.convert(html, 1);
                                }
                            } else {
                                text = "";
                            }
                        } else {
                            // With conversion off, the raw HTML is inserted, not the plain string.
                            text = str;
                        }
                    } else if ("uri-list".equals(bestSubType)) {
                        PathInfo pathInfo = new PathInfo(str);
                        if (pathInfo.isURL()) {
                            String url = str;
                            String linkText = null;
                            String referenceId = null;
                            String linkTitle = null;

                            // An image URL takes its file name without extension as link text.
                            // Other URLs use cached page content for a title, if any exists.
                            if (pathInfo.isImageExt()) {
                                linkText = pathInfo.getFileNameNoExt();
                            } else {
                                // Only content that is already cached is used; when none is
                                // cached, the link text falls back to the file name.
                                RemoteContent remoteContent = RemotePageContent.getRemoteContent(project, str, myEditor).getCachedContent();
                                if (remoteContent != null && remoteContent.getContent() instanceof RemotePageContent) {
                                    RemotePageContent remotePageContent = (RemotePageContent) remoteContent.getContent();
                                    linkTitle = HelpersKt.nullIfEmpty(remotePageContent.getTitle());
                                    String headingText = null;
                                    if (!remotePageContent.getHeadings().isEmpty()) {
                                        Heading heading = remotePageContent.getHeadings().get(0);
                                        if (!heading.getText().isEmpty()) {
                                            headingText = heading.getMarkdown();
                                        }
                                    }

                                    // The page title is preferred. If it is empty, the first
                                    // heading's Markdown serves as title and link text, so a page
                                    // titled "Intro" gives both "Intro".
                                    if (linkTitle == null) linkTitle = headingText;
                                    if (linkText == null) linkText = linkTitle;
                                }

                                if (linkText == null) {
                                    linkText = pathInfo.getFileNameNoExt();
                                }
                            }

                            MdFile markdownFile = null;
                            if (insertRef) {
                                // The reference id starts as the link text and can be renamed only
                                // through the dialog below.
                                referenceId = linkText;
                                boolean sameIdOtherUrl = false;
                                boolean sameRef = false;
                                if (virtualFile != null && file != null && file instanceof MdFile) {
                                    markdownFile = (MdFile) file;
                                    List<MdReference> references = markdownFile.getReferences();
                                    if (!references.isEmpty()) {
                                        // The last existing definition is remembered so the new
                                        // one is written right after it, not at the document end.
                                        lastReference = references.get(references.size() - 1);
                                    }

                                    // Only the first definition with this id counts. The same URL
                                    // means it is reused and no definition is added, while another
                                    // URL is a conflict.
                                    for (MdReference reference : references) {
                                        if (reference.isReferenceFor(referenceId)) {
                                            String filePathWithAnchor = reference.getLinkRef().getFilePathWithAnchor();
                                            if (!url.equals(filePathWithAnchor)) {
                                                sameIdOtherUrl = true;
                                                break;
                                            } else {
                                                sameRef = true;
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (!sameRef) {
                                    // A conflict prompts for a new id unless only the definition
                                    // is wanted. Cancelling empties text, which skips all
                                    // insertion below, the definition too.
                                    if (sameIdOtherUrl && !insertOnlyRef) {
                                        ChangeLinkToReferenceIntention.Companion.FileReferenceInfo referenceInfo = ChangeLinkToReferenceIntention.Companion.getFileReferenceInfo(markdownFile, linkText, url);
                                        if (referenceInfo != null) {
                                            ArrayList<MdLinkElement<?>> validReferences = referenceInfo.validReferences;
                                            ExplicitToReferenceRefactoringDialog refactoringDialog = new ExplicitToReferenceRefactoringDialog(myEditor.getComponent(), referenceInfo.referenceId, referenceInfo.linkText, validReferences.size(), referenceInfo.existingReferenceNames);

                                            if (refactoringDialog.showAndGet()) {
                                                referenceId = refactoringDialog.getReferenceName();
                                                // When the dialog says not to add link text,
                                                // linkText becomes null, so linkRefId below is null
                                                // too.
                                                linkText = refactoringDialog.doAddLinkText() ? refactoringDialog.getLinkText() : null;
                                            } else {
                                                text = "";
                                            }
                                        }
                                    }

                                    // add reference definition
                                    referenceText = MdReferenceImpl.Companion.getElementText(factoryContext, referenceId, url, linkTitle);
                                }

                                // The element text carries a separate link text only when it
                                // differs from the id; with id "docs" and text "Docs", "Docs" is
                                // passed in.
                                if (!text.isEmpty()) {
                                    // wrap text in reference
                                    String linkRefId = !referenceId.equals(linkText) ? linkText : null;

                                    if (pathInfo.isImageExt()) {
                                        text = MdReferenceImageImpl.Companion.getElementText(factoryContext, referenceId, linkRefId);
                                    } else {
                                        text = MdReferenceLinkImpl.Companion.getElementText(factoryContext, referenceId, linkRefId);
                                    }
                                }
                            } else {
                                // Without reference mode the link is written inline, and no
                                // definition is made.
                                if (pathInfo.isImageExt()) {
                                    text = MdImageLinkImpl.Companion.getElementText(factoryContext, url, pathInfo.getFileNameNoExt(), url);
                                } else {
                                    // add link
                                    text = MdExplicitLinkImpl.Companion.getElementText(factoryContext, url, linkText, linkTitle);
                                }
                            }
                        }
                    }

                    if (!text.equals("")) {
                        // A single space is added when nothing else pads the text and it would
                        // land right after a non-whitespace character, such as after "see".
                        if (virtualSpaces.isEmpty() && !text.startsWith(" ") && offset > 0 && !Character.isWhitespace(document.getCharsSequence().charAt(offset - 1))) {
                            virtualSpaces = " ";
                        }

                        final String finalString = virtualSpaces + text;
                        // The caret target is the start of the dropped text, past any padding.
                        final int caretOffset = offset + virtualSpaces.length();
                        final String finalReferenceText = referenceText;
                        final PsiElement finalLastReference = lastReference;

                        WriteCommandAction.runWriteCommandAction(project, () -> {
                            int dropCaretOffset = caretOffset;
                            // With no definition to add, only the text is inserted; in
                            // insert-only-reference mode that means nothing changes.
                            if (finalReferenceText == null || finalReferenceText.isEmpty()) {
                                if (!insertOnlyRef) document.insertString(offset, finalString);
                            } else {
                                String nl = "";
                                CharSequence sequence = document.getCharsSequence();
                                // At the document end a blank-line separator is ensured: "abc"
                                // gets "\n\n", "abc\n" gets "\n", and "abc\n\n" gets none.
                                int refInsertOffset = sequence.length();

                                if (!Utils.endsWith(sequence, "\n\n", false)) {
                                    nl = !Utils.endsWith(sequence, "\n", false) ? "\n\n" : "\n";
                                }

                                // After an existing definition no separator is added, and the new
                                // one is placed at the end of that element's text.
                                if (finalLastReference != null) {
                                    refInsertOffset = finalLastReference.getTextOffset() + finalLastReference.getTextLength();
                                    nl = "";
                                }

                                // The insert at the higher offset is done first, so the lower
                                // offset stays valid. At equal offsets the text ends up before the
                                // definition.
                                if (insertOnlyRef || offset > refInsertOffset) {
                                    if (!insertOnlyRef) document.insertString(offset, finalString);
                                    document.insertString(refInsertOffset, nl + finalReferenceText);
                                } else {
                                    document.insertString(refInsertOffset, nl + finalReferenceText);
                                    document.insertString(offset, finalString);
                                }
                                // A definition placed before the drop point pushes the text down.
                                // For example, a 6-character definition with no separator before
                                // offset 50 moves the caret to 56 plus padding.
                                if (refInsertOffset < offset) dropCaretOffset += nl.length() + finalReferenceText.length();
                            }

                            // The caret lands at the start of the dropped text, after any padding
                            // spaces, moved down by a definition inserted above it.
                            myEditor.getCaretModel().moveToOffset(dropCaretOffset);
                        });
                    }
                } catch (UnsupportedFlavorException e) {
                    // If the text can't be read, the error is only printed and the document is
                    // left unchanged.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
