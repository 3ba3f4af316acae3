/*
 * Turns HTML on the clipboard into pasted text for Markdown files in the IDE editor.
 * preprocessOnPaste hands off to preprocessHtmlOnPaste only when the plugin state reports a
 * licence and the target is an MdFile. That method reads application-level document settings and
 * finds an HTML flavor on the clipboard through getMimeTextHtmlFlavor and getMimeFlavor. It reads
 * that flavor into a string, then keeps the plain text, pastes the raw HTML, converts it to
 * Markdown with the flexmark HTML converter, or pastes nothing if the options dialog is cancelled.
 * Copy is never altered.
 */
package com.vladsch.md.nav.enh.actions.handlers;

import com.intellij.codeInsight.editorActions.CopyPastePreProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RawText;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.vladsch.flexmark.html2md.converter.FlexmarkHtmlConverter;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.data.MutableDataSet;
import com.vladsch.flexmark.util.misc.Ref;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.enh.actions.styling.util.MdEnhActionUtil;
import com.vladsch.md.nav.enh.settings.HtmlPasteOptionsDialog;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.psi.element.MdFile;
import com.vladsch.md.nav.settings.MdApplicationSettings;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdCopyPastePreProcessor implements CopyPastePreProcessor {
    @Nullable
    @Override
    public String preprocessOnCopy(PsiFile file, int[] startOffsets, int[] endOffsets, String text) {
        // Copy handling is not customised: null is returned for every copy.
        return null;
    }

    @NotNull
    @Override
    public String preprocessOnPaste(Project project, PsiFile file, Editor editor, String text, RawText rawText) {
        // The HTML path runs only when both checks pass; otherwise the plain-text string comes
        // back exactly as given.
        if (MdEnhPlugin.getState_2().isLicensed() && file instanceof MdFile) {
            text = preprocessHtmlOnPaste(project, file, editor, text);
        }
        return text;
    }

    /**
     * The part of preprocessOnPaste behind its licence check.
     */
    @NotNull
    public static String preprocessHtmlOnPaste(Project project, PsiFile file, Editor editor, String text) {
        // Settings come from the application-wide document settings, and separate flags gate each
        // stage: detecting HTML, converting it, and asking for options.
        MdEnhDocumentSettings settings = MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY);
        if (settings.getDetectHtmlOnPaste()) {
            // The clipboard is read again because the text parameter holds only the plain-text
            // form; the HTML representation must come from the Transferable itself.
            Transferable content = CopyPasteManager.getInstance().getContents();
            if (content != null) {
                try {
                    String data = null;
                    // A null flavor means no matching HTML representation, so data stays null and
                    // text is returned unchanged.
                    DataFlavor mimeFlavor = getMimeTextHtmlFlavor(content);
                    if (mimeFlavor != null) {
                        // The object's runtime type picks the branch: stream, reader or string;
                        // any other type leaves data null.
                        final Object transferData = content.getTransferData(mimeFlavor);
                        if (transferData instanceof InputStream) {
                            InputStream inputStream = (InputStream) transferData;

                            StringBuilder sb = new StringBuilder();
                            // Bytes are decoded as UTF-8 and rebuilt line by line, so CRLF becomes
                            // LF and a final newline is always appended; an IOException mid-read
                            // leaves data null and nothing changes.
                            try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                                String line;
                                while ((line = br.readLine()) != null) {
                                    sb.append(line);
                                    sb.append("\n");
                                }
                                data = sb.toString();
                            } catch (IOException ignored) {
                            }
                        } else if (transferData instanceof Reader) {
                            StringBuilder sb = new StringBuilder();
                            // Same line rebuilding as the stream branch, with no charset step
                            // because the Reader already yields characters.
                            try (BufferedReader br = new BufferedReader((Reader) transferData)) {
                                String line;
                                while ((line = br.readLine()) != null) {
                                    sb.append(line);
                                    sb.append("\n");
                                }
                                data = sb.toString();
                            } catch (IOException ignored) {
                            }
                        } else if (transferData instanceof String) {
                            data = (String) transferData;
                        }
                    }

                    if (data != null) {
                        // Anything before the first "<html>" tag is dropped; a tag at position 0,
                        // or no tag at all (-1), leaves data whole.
                        int pos = data.indexOf("<html>");
                        if (pos > 0) data = data.substring(pos);

                        // Conversion runs only if a leading prefix was cut or the HTML differs
                        // from the plain text, and conversion is enabled; for example, data "abc"
                        // with text "abc" and no prefix falls through to the else branch.
                        if ((pos > 0 || !data.equals(text)) && settings.getConvertHtmlOnPaste()) {
                            // convert the HTML to markdown
                            HtmlPasteOptionsDialog.PasteOptions pasteOptions = new HtmlPasteOptionsDialog.PasteOptions(settings.getHtmlPasteSettings(), true, true);

                            // The target document is parsed so both the dialog and the converter
                            // can see the content being pasted into.
                            MdEnhActionUtil.SelectionTextInfo selectionTextInfo = MdEnhActionUtil.INSTANCE.parseMarkdownDocumentOrSelection(editor, file, false);

                            Document pastingIntoDocument = selectionTextInfo.getDocument();

                            if (settings.getAskHtmlOptionsOnPaste()) {
                                // The dialog may replace the default options; a null result is
                                // treated as a cancel below.
                                pasteOptions = HtmlPasteOptionsDialog.showDialog(editor.getComponent(), project, pastingIntoDocument, data, text, pasteOptions.options, false, null);
                            }

                            if (pasteOptions != null) {
                                if (pasteOptions.pasteHtml) {
                                    // plain HTML paste
                                    text = data;
                                } else if (!pasteOptions.pastePlainText) {
                                    // need to convert
                                    final MutableDataHolder options = new MutableDataSet();
                                    // The options, whether chosen in the dialog or taken from
                                    // settings, are copied into a fresh data set before the target
                                    // document is added.
                                    pasteOptions.options.setIn(options);
                                    options.set(FlexmarkHtmlConverter.FOR_DOCUMENT, new Ref<>(pastingIntoDocument));
                                    text = FlexmarkHtmlConverter.builder(options).build().convert(data, -1);

                                    // Precedence makes this addTrailingEol || (multi-line && no
                                    // final newline): "a\nb" becomes "a\nb\n", while single-line
                                    // "ab" is left alone unless the option is set.
                                    if (pasteOptions.options.addTrailingEol || text.contains("\n") && !text.endsWith("\n")) {
                                        text += "\n";
                                    }
                                }
                            } else {
                                // dialog cancelled, paste nothing
                                text = "";
                            }
                        } else {
                            // The clipboard HTML string replaces the plain text as is, with no
                            // conversion.
                            text = data;
                        }
                    }
                } catch (UnsupportedFlavorException | IOException e) {
                    // ignore
                }
            }
        }
        return text;
    }

    /**
     * Asks for a text/html flavor, accepting either a String representation or an explicit UTF-8
     * charset parameter.
     */
    public static DataFlavor getMimeTextHtmlFlavor(Transferable content) {
        return getMimeFlavor(content, "text/html", "UTF-8");
    }

    public static DataFlavor getMimeTextPlainFlavor(Transferable content) {
        // Ignores content and always returns the standard Unicode plain-text flavor.
        return DataFlavor.getTextPlainUnicodeFlavor();
    }

    public static DataFlavor getMimeFlavor(Transferable content, String mimeFlavor, String charset) {
        // need to fetch mime flavors
        DataFlavor mimeDataFlavor = null;
        DataFlavor[] flavors = content.getTransferDataFlavors();
        for (DataFlavor df : flavors) {
            // A flavor matches on MIME type plus one charset rule: a null or empty charset accepts
            // any flavor, "UTF-8" also accepts a String representation class, and otherwise the
            // charset parameter must equal it exactly. The first match wins, and no match gives
            // null.
            if (df.isMimeTypeEqual(mimeFlavor) && (charset == null || charset.isEmpty() || charset.equals("UTF-8") && df.getRepresentationClass() == String.class || charset.equals(df.getParameter("charset")))) {
                mimeDataFlavor = df;
                break;
            }
        }
        return mimeDataFlavor;
    }
}
