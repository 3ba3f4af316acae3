/*
 * Adds warnings and quick fixes to Markdown PSI elements. annotate returns at once unless the
 * plugin is licensed and the annotator is enabled in the document settings; otherwise
 * annotateElement does the checks. The duplicate checks need every header and reference in the
 * file. So annotateElement builds a FileIds for the element's file in one walk of the tree, and
 * keeps it in myFileIds until an element of another file arrives. Comments are checked even when
 * annotations are off, so the off comment can still offer a way back on.
 */
package com.vladsch.md.nav.enh.annotator;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.flex.psi.FlexmarkExampleOption;
import com.vladsch.md.nav.psi.element.MdComment;
import com.vladsch.md.nav.psi.element.MdHeaderElement;
import com.vladsch.md.nav.psi.element.MdReference;
import com.vladsch.md.nav.psi.element.MdReferenceImpl;
import com.vladsch.md.nav.psi.element.MdReferenceLinkReferenceImpl;
import com.vladsch.md.nav.settings.MdApplicationSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Annotates what the quick fixes of this folder act on: headings with the same anchor id,
 * references with the same id, reference links to an id defined more than once, flexmark example
 * options that are not lower-case words joined by dashes, and the annotation-options comment that
 * turns these annotations off for its file.
 */
public class MdEnhAnnotator implements Annotator {
    /**
     * Compared with a comment's whole text, so a comment with any other spacing or case does not
     * count.
     */
    public static final String ANNOTATIONS_OFF = "<!-- annotations: off -->";
    public static final String ANNOTATIONS_ON = "<!-- annotations: on -->";

    /**
     * The ids of the file last annotated; a changed document is parsed into a new file.
     */
    @Nullable private volatile FileIds myFileIds;

    /**
     * Built once for a PSI file. It holds whether any comment turns annotations off, and the
     * headers and references grouped by id, with each list in document order.
     */
    private static class FileIds {
        @NotNull final PsiFile file;
        final boolean annotationsOff;
        @NotNull final Map<String, List<MdHeaderElement>> anchorIds;
        @NotNull final Map<String, List<MdReference>> referenceIds;

        FileIds(@NotNull PsiFile file) {
            this.file = file;
            // Collects every comment's text and matches the off text exactly.
            annotationsOff = find(file, MdComment.class, PsiElement::getText).contains(ANNOTATIONS_OFF);
            anchorIds = byId(file, MdHeaderElement.class, MdHeaderElement::getAnchorReferenceId);
            referenceIds = byId(file, MdReference.class, MdEnhAnnotator::referenceId);
        }
    }

    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!MdEnhPlugin.getState().isLicensed()) return;
        if (!MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).getEnableAnnotator()) return;
        annotateElement(element, holder);
    }

    /**
     * The checks, past the licence and settings check.
     */
    public void annotateElement(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        PsiFile file = element.getContainingFile();
        // Read once into a local, so the whole call works with one snapshot even if another call
        // replaces the field.
        FileIds ids = myFileIds;
        // An element of a new file rebuilds the ids, and one of the same file reuses them. Without
        // a containing file, only comments are looked at.
        if (file != null && (ids == null || ids.file != file)) myFileIds = ids = new FileIds(file);
        if (element instanceof MdComment) {
            if (element.getText().equals(ANNOTATIONS_OFF)) {
                // Offers two fixes: change the comment to the on text, or replace it with nothing
                // to remove it.
                holder.newAnnotation(HighlightSeverity.WEAK_WARNING, "Annotations are off in this file").range(element)
                        .withFix(new ChangeCommentTextQuickFix(element, ANNOTATIONS_ON, false, false, false, null))
                        .withFix(new ChangeCommentTextQuickFix(element, "", false, false, true, "Remove the annotation options comment"))
                        .create();
            }
        } else if (file == null || ids.annotationsOff) {
            // With annotations off, or with no file to group ids in, non-comment elements get no
            // annotation.
            return;
        }

        if (element instanceof MdHeaderElement) {
            MdHeaderElement header = (MdHeaderElement) element;
            List<MdHeaderElement> duplicates = ids.anchorIds.getOrDefault(header.getAnchorReferenceId(), List.of());
            // The header is in its own list, so only a size of two or more means a duplicate.
            if (duplicates.size() > 1) {
                AnnotationHolder.AnnotationBuilder builder = holder.newAnnotation(HighlightSeverity.WARNING, "Duplicate anchor id #" + header.getAnchorReferenceId()).range(element);
                int index = 0;
                // Each duplicate gets a go-to fix, numbered from 1 in document order and marked
                // when it is the annotated header itself.
                for (MdHeaderElement duplicate : duplicates) builder.withFix(new GotoDuplicateAnchorReferenceIdQuickFix(duplicate, true, isSame(duplicate, element), ++index));
                builder.withFix(turnOffFix(file)).create();
            }
        } else if (element instanceof MdReference) {
            // References are grouped by normalized id, so ids that normalize alike count as
            // duplicates.
            List<MdReference> duplicates = ids.referenceIds.getOrDefault(referenceId((MdReference) element), List.of());
            if (duplicates.size() > 1) {
                AnnotationHolder.AnnotationBuilder builder = holder.newAnnotation(HighlightSeverity.WARNING, "Duplicate reference id [" + referenceId((MdReference) element) + "]").range(element);
                int index = 0;
                for (MdReference duplicate : duplicates) builder.withFix(new GotoDuplicateReferenceIdQuickFix(duplicate, isSame(duplicate, element), ++index));
                builder.withFix(turnOffFix(file)).create();
            }
        } else if (element instanceof MdReferenceLinkReferenceImpl) {
            // The link's text is normalized the same way as the keys of referenceIds. A single
            // definition gives no warning.
            List<MdReference> definitions = ids.referenceIds.getOrDefault(MdReferenceImpl.normalized(element.getText()), List.of());
            if (definitions.size() > 1) {
                AnnotationHolder.AnnotationBuilder builder = holder.newAnnotation(HighlightSeverity.WARNING, "Reference [" + element.getText() + "] is defined " + definitions.size() + " times").range(element);
                int index = 0;
                // Each definition gets one go-to fix, labelled with its trimmed text and numbered
                // from 1.
                for (MdReference definition : definitions) builder.withFix(new GotoElementQuickFix(definition, definition.getText().trim(), ++index));
                builder.create();
            }
        } else if (element instanceof FlexmarkExampleOption) {
            String option = element.getText();
            // "Ignore Case" becomes "ignore case" and then "ignore-case". "--Foo_Bar" becomes
            // "-foo-bar", and the edge dashes are then dropped to give "foo-bar".
            String proposed = option.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
            // Options already in that form are left alone. So is an option with no letters or
            // digits, such as "**", which would map to an empty name.
            if (!proposed.equals(option) && !proposed.isEmpty()) {
                holder.newAnnotation(HighlightSeverity.ERROR, "Example option names are lower-case words joined by dashes").range(element)
                        .withFix(new ChangeExampleOptionQuickFix((FlexmarkExampleOption) element, proposed, proposed))
                        .create();
            }
        }
    }

    @NotNull
    private static ChangeCommentTextQuickFix turnOffFix(@NotNull PsiFile file) {
        PsiElement first = file.getFirstChild();
        // The fix inserts the off comment and a line break at the file's first child, or at the
        // file itself when it has no children.
        return new ChangeCommentTextQuickFix(first != null ? first : file, ANNOTATIONS_OFF + "\n", true, true, false, "Turn annotations off in this file");
    }

    @NotNull
    private static String referenceId(@NotNull MdReference reference) {
        return MdReferenceImpl.normalized(reference.getReferenceId());
    }

    private static boolean isSame(@NotNull PsiElement element, @NotNull PsiElement other) {
        // Two elements count as the same when they start at the same offset in the file.
        return element.getTextOffset() == other.getTextOffset();
    }

    @NotNull
    private static <T extends PsiElement> Map<String, List<T>> byId(@NotNull PsiElement parent, @NotNull Class<T> elementClass, @NotNull Function<T, String> id) {
        Map<String, List<T>> found = new HashMap<>();
        for (T element : find(parent, elementClass, e -> e)) {
            String key = id.apply(element);
            // Elements with an empty id are not grouped, so they are never reported as duplicates.
            if (!key.isEmpty()) found.computeIfAbsent(key, k -> new ArrayList<>()).add(element);
        }
        return found;
    }

    @NotNull
    private static <T extends PsiElement, V> List<V> find(@NotNull PsiElement parent, @NotNull Class<T> elementClass, @NotNull Function<T, V> value) {
        List<V> found = new ArrayList<>();
        // Searches depth first, each child before its descendants, and also searches inside
        // matched elements. Nested matches are therefore found too, in document order.
        for (PsiElement child : parent.getChildren()) {
            if (elementClass.isInstance(child)) found.add(value.apply(elementClass.cast(child)));
            found.addAll(find(child, elementClass, value));
        }
        return found;
    }
}
