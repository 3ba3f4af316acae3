/*
 * On a single-range copy from a licensed Markdown file, records the source path, each link address
 * inside the range with its offset in the copied text, and the definitions of references the text
 * uses but does not define, all as JSON. On paste, it reads that JSON back and skips pastes into
 * the source file itself or with adjusting turned off. It then computes new addresses with the
 * target's link resolver, and adjustLinks rewrites the pasted text and appends the missing
 * definitions. The static overloads hold the logic apart from the licence check.
 */
package com.vladsch.md.nav.enh.actions.handlers;

import com.intellij.codeInsight.editorActions.CopyPastePostProcessor;
import com.intellij.codeInsight.editorActions.TextBlockTransferableData;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.enh.actions.handlers.util.MdJsonTransferableData;
import com.vladsch.md.nav.enh.actions.handlers.util.MdLinkTransferData;
import com.vladsch.md.nav.enh.actions.handlers.util.MdTextBlockTransferableData;
import com.vladsch.md.nav.enh.actions.handlers.util.MdTextBlockTransferableInfo;
import com.vladsch.md.nav.enh.psi.MdEnhPsiImplUtil;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.psi.element.MdFile;
import com.vladsch.md.nav.psi.element.MdLinkElement;
import com.vladsch.md.nav.psi.element.MdReference;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.util.FileRef;
import com.vladsch.md.nav.util.LinkRef;
import com.vladsch.md.nav.util.PathInfo;
import com.vladsch.md.nav.vcs.GitHubLinkResolver;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * On copy from a Markdown file, records the file, the link addresses of the copied text and the
 * definitions of the references it uses. On paste into another file, rewrites each relative
 * address so that it points at the same file from there, and adds the reference definitions the
 * target lacks.
 */
public class MdCopyPastePostProcessor extends CopyPastePostProcessor<TextBlockTransferableData> {
    /**
     * Group 1 takes the id of a full reference such as ][ref]. Group 2 takes a lone [id] not
     * preceded by ] or ! and not followed by (, [ or :, which rules out inline links, images, the
     * first bracket of a full reference and definitions. In "[docs] and [text][ref]" it yields
     * docs and ref.
     */
    private static final Pattern REFERENCE_USE = Pattern.compile("\\]\\[([^\\]]+)\\]|(?<![\\]!])\\[([^\\]]+)\\](?![(\\[:])");

    @NotNull
    @Override
    public List<TextBlockTransferableData> collectTransferableData(PsiFile file, Editor editor, int[] startOffsets, int[] endOffsets) {
        // Copies with more than one range, and files without a VirtualFile, record nothing, so the
        // paste side gets no data.
        if (!MdEnhPlugin.getState().isLicensed() || !(file instanceof MdFile) || file.getVirtualFile() == null || startOffsets.length != 1) return Collections.emptyList();
        return Collections.singletonList(new MdJsonTransferableData(collectTransferableData((MdFile) file, startOffsets[0], endOffsets[0]).toJson()));
    }

    /**
     * The part of collectTransferableData behind its licence check.
     */
    @NotNull
    static MdTextBlockTransferableData collectTransferableData(@NotNull MdFile file, int start, int end) {
        String text = file.getText().substring(start, end);

        List<MdLinkTransferData> links = new ArrayList<>();
        List<String> definedIds = new ArrayList<>();
        for (Object element : MdEnhPsiImplUtil.listChildrenOfAnyType(file, false, false, false, MdLinkElement.class)) {
            MdLinkElement<?> link = (MdLinkElement<?>) element;
            int offset = link.getLinkRefTextRange().getStartOffset();
            // Only links wholly in the range count: the address starts at or after start, and the
            // element ends at or before end. With start 10, an address at 22 is stored as offset
            // 12.
            if (offset < start || link.getTextOffset() + link.getTextLength() > end) continue;
            links.add(new MdLinkTransferData(offset - start, link.getLinkRefText(), null));
            // Definitions copied along with the text need no extra definition on paste.
            if (link instanceof MdReference) definedIds.add(((MdReference) link).getReferenceId());
        }

        HashMap<String, String> referenceMap = new HashMap<>();
        Matcher matcher = REFERENCE_USE.matcher(text);
        while (matcher.find()) {
            String id = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            // Ids are compared ignoring case; a use repeated in the text just puts the same map
            // entry again.
            if (definedIds.stream().anyMatch(defined -> defined.equalsIgnoreCase(id))) continue;
            for (MdReference reference : file.getReferences()) {
                if (reference.isReferenceFor(id)) referenceMap.put(reference.getReferenceId(), reference.getLinkRefText());
            }
        }

        // An empty map is stored as null, so the paste side adds no definitions; the trailing true
        // asks the paste side to adjust links.
        return new MdTextBlockTransferableData(file.getVirtualFile().getPath(), links.toArray(new MdLinkTransferData[0]),
                referenceMap.isEmpty() ? null : new HashMap[] { referenceMap }, true, null);
    }

    @NotNull
    @Override
    public List<TextBlockTransferableData> extractTransferableData(Transferable content) {
        // Any failure reading the clipboard, such as a flavor that cannot be delivered, yields no
        // data instead of breaking the paste.
        try {
            if (content.isDataFlavorSupported(MdJsonTransferableData.DATA_FLAVOR)) {
                return Collections.singletonList((MdJsonTransferableData) content.getTransferData(MdJsonTransferableData.DATA_FLAVOR));
            }
        } catch (Exception ignored) {
        }
        return Collections.emptyList();
    }

    /**
     * The new address of each relative address of the copied text pasted into the target, those of
     * the reference definitions it needs included; null without a source file.
     */
    @Nullable
    public static MdTextBlockTransferableInfo processTransferableData(@NotNull Project project, @NotNull MdFile target, int offset, @NotNull MdTextBlockTransferableData data, @NotNull String clipboardText) {
        VirtualFile targetFile = target.getVirtualFile();
        // A blank source path, or a target without a VirtualFile, gives null, and the caller then
        // skips this value.
        if (data.getSourceFile().isEmpty() || targetFile == null) return null;
        GitHubLinkResolver resolver = new GitHubLinkResolver(target);
        FileRef source = new FileRef(data.getSourceFile());

        List<MdLinkTransferData> links = new ArrayList<>();
        if (data.getLinkElements() != null) Collections.addAll(links, data.getLinkElements());
        if (data.getReferenceMaps() != null) {
            for (HashMap<String, String> map : data.getReferenceMaps()) {
                // Definitions become entries with offset -1 and their id, so they are translated
                // like links but are not looked up in the pasted text.
                map.forEach((id, linkRef) -> links.add(new MdLinkTransferData(-1, linkRef, id)));
            }
        }

        ArrayList<MdTextBlockTransferableInfo.LinkTranslation> translations = new ArrayList<>();
        for (MdLinkTransferData link : links) {
            String linkRef = link.getLinkRef();
            PathInfo pathInfo = new PathInfo(linkRef);
            String newLinkRef = linkRef;
            // Empty addresses, anchors, URLs and root-relative addresses stay as they are, so
            // their translations are not marked to adjust.
            if (!linkRef.isEmpty() && !linkRef.startsWith("#") && !pathInfo.isURL() && !linkRef.startsWith("/")) {
                LinkRef sourceLink = LinkRef.parseLinkRef(source, linkRef, null);
                String absolute = resolveFrom(source, sourceLink.getFilePath());
                // The address is made absolute against the source, then the resolver writes it
                // from the target's location, keeping the anchor.
                newLinkRef = resolver.linkAddress(new FileRef(absolute), null, null, sourceLink.getAnchor());
            }
            // Link offsets are shifted by offset, while definitions keep -1; adjust is set only
            // when the address actually changed.
            translations.add(new MdTextBlockTransferableInfo.LinkTranslation(new MdLinkTransferData(link.getOffset() < 0 ? -1 : link.getOffset() + offset, linkRef, link.getReferenceId()), newLinkRef, !newLinkRef.equals(linkRef)));
        }
        return new MdTextBlockTransferableInfo(data.getSourceFile(), translations);
    }

    @NotNull
    private static String resolveFrom(@NotNull FileRef source, @NotNull String filePath) {
        // Decodes the URL-escaped path, resolves it against the source path, removes . and ..
        // segments and turns platform separators into '/'.
        return java.nio.file.Path.of(source.getPath()).resolve(LinkRef.urlDecode(filePath)).normalize().toString().replace(java.io.File.separatorChar, '/');
    }

    @Override
    public void processTransferableData(Project project, Editor editor, RangeMarker bounds, int caretOffset, Ref<? super Boolean> indented, List<? extends TextBlockTransferableData> values) {
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        // Only pastes into Markdown files are processed; bounds is the range that the pasted text
        // now occupies.
        if (!MdEnhPlugin.getState().isLicensed() || !(file instanceof MdFile)) return;
        processTransferableData(project, editor.getDocument(), bounds, (MdFile) file, values);
    }

    /**
     * The part of processTransferableData behind its licence check.
     */
    static void processTransferableData(@NotNull Project project, @NotNull Document document, @NotNull RangeMarker bounds, @NotNull MdFile file, @NotNull List<? extends TextBlockTransferableData> values) {
        if (!MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).getAdjustLinksOnPaste()) return;
        for (TextBlockTransferableData value : values) {
            MdTextBlockTransferableData data = value instanceof MdJsonTransferableData ? MdTextBlockTransferableData.Companion.fromJson(((MdJsonTransferableData) value).getJson()) : (MdTextBlockTransferableData) value;
            // Skipped when the data is unreadable, when the copy asked for no adjusting, or when
            // it is pasted back into its own file, where its relative addresses still hold.
            if (data == null || !data.getAdjustLinks() || data.getSourceFile().equals(file.getVirtualFile().getPath())) continue;
            String text = document.getText().substring(bounds.getStartOffset(), bounds.getEndOffset());
            // Offset 0 keeps link offsets relative to the pasted text, and adjustLinks adds the
            // paste start. A translation set already carried in the data is used as it is.
            MdTextBlockTransferableInfo info = data.getInfo() != null ? data.getInfo() : processTransferableData(project, file, 0, data, text);
            if (info == null) continue;
            adjustLinks(document, bounds.getStartOffset(), info, file);
        }
    }

    /**
     * Replaces the addresses chosen to change, from the last to the first, then adds the reference
     * definitions that the file lacks at its end.
     */
    static void adjustLinks(@NotNull Document document, int startOffset, @NotNull MdTextBlockTransferableInfo info, @NotNull MdFile file) {
        List<MdTextBlockTransferableInfo.LinkTranslation> translations = new ArrayList<>(info.getLinkElements());
        // Descending offsets: replacing a later address first leaves the earlier offsets valid.
        // Definitions, at -1, sort last.
        translations.sort((a, b) -> b.getLink().getOffset() - a.getLink().getOffset());
        StringBuilder definitions = new StringBuilder();
        for (MdTextBlockTransferableInfo.LinkTranslation translation : translations) {
            MdLinkTransferData link = translation.getLink();
            // An unchecked translation keeps the copied address, including for a definition that
            // gets added.
            String linkRef = translation.getAdjust() ? translation.getNewLinkRef() : link.getLinkRef();
            if (link.getOffset() >= 0) {
                int offset = startOffset + link.getOffset();
                // The old address must still be at that offset; if the pasted text differs there,
                // nothing is replaced.
                if (translation.getAdjust() && document.getText().startsWith(link.getLinkRef(), offset)) document.replaceString(offset, offset + link.getLinkRef().length(), linkRef);
            } else if (file.getReferences().stream().noneMatch(reference -> reference.isReferenceFor(link.getReferenceId()))) {
                definitions.append("[").append(link.getReferenceId()).append("]: ").append(linkRef).append("\n");
            }
        }
        if (definitions.length() > 0) {
            String text = document.getText();
            // Leaves one blank line before the definitions: a file ending in "x" gets two
            // newlines, one ending in "x" plus a newline gets one more, and one ending in a blank
            // line gets none.
            document.insertString(text.length(), (text.endsWith("\n\n") ? "" : text.endsWith("\n") ? "\n" : "\n\n") + definitions);
        }
    }
}
