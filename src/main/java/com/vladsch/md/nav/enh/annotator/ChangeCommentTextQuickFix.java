/*
 * Offers an editor quick fix that replaces comment text at a PSI element in a Markdown file, or
 * inserts new comment text next to it. invoke hands the work to the static apply through
 * invokeLater, and startInWriteAction returns false, so apply first checks that the file can be
 * written and then runs its own write command. apply replaces the element's range when the element
 * is an MdComment and alwaysAddNew is false. Otherwise it inserts the text before or after the
 * element, then restarts the code analyzer on the element's file.
 */
package com.vladsch.md.nav.enh.annotator;

import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.intention.impl.BaseIntentionAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.md.nav.psi.element.MdComment;

import org.jetbrains.annotations.NotNull;

public class ChangeCommentTextQuickFix extends BaseIntentionAction {
    final PsiElement commentElement;
    final String commentText;
    final boolean addBeforeIfNewComment;
    final boolean alwaysAddNew;
    final boolean addEolAtEndOfFile;
    private final String presentation;

    public ChangeCommentTextQuickFix(PsiElement commentElement,
            final String commentText,
            final boolean alwaysAddNew,
            final boolean addBeforeIfNewComment,
            final boolean addEolAtEndOfFile,
            final String presentation
    ) {
        this.commentElement = commentElement;
        this.commentText = commentText;
        this.alwaysAddNew = alwaysAddNew;
        this.addBeforeIfNewComment = addBeforeIfNewComment;
        this.addEolAtEndOfFile = addEolAtEndOfFile;
        this.presentation = presentation;
    }

    @Override
    public
    @NotNull
    String getText() {
        // A non-null presentation is shown as given; a null one falls back to a bundle message
        // built from commentText.
        return presentation != null ? presentation : MdEnhBundle.message("quickfix.annotation-options.change-comment", commentText);
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return MdEnhBundle.message("quickfix.annotation-options.family-name");
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // The fix is offered only while the captured element is still valid, since earlier edits
        // to the document can invalidate it.
        return commentElement.isValid();
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // Deferring keeps apply outside any write action, because apply calls prepareFileForWrite
        // before opening its own write command.
        ApplicationManager.getApplication().invokeLater(() -> apply(project, file, editor, commentElement, commentText, alwaysAddNew, addBeforeIfNewComment, addEolAtEndOfFile));
    }

    @Override
    public boolean startInWriteAction() {
        return false;
    }

    public static void apply(Project project, PsiFile file, Editor editor, PsiElement commentElement, String commentText, boolean alwaysAddNew, boolean addBeforeIfNewComment, boolean addEolAtEndOfFile) {
        if (!FileModificationService.getInstance().prepareFileForWrite(file)) return;
        WriteCommandAction.runWriteCommandAction(project, () -> {
            final TextRange textRange = commentElement.getTextRange();
            Document document = editor.getDocument();
            // end may grow by one below, so it is kept apart from the element's range.
            int end = textRange.getEndOffset();

            // On replacement with empty text and addEolAtEndOfFile set, a following '\n' is
            // removed as well. For example, a comment at 10..20 with '\n' at 20 deletes 10..21, so
            // no blank line is left. The end < length check keeps charAt inside the document.
            if (!alwaysAddNew && commentElement instanceof MdComment) {
                // if replace then need to know the type, if trailing comment can leave the EOL
                if (addEolAtEndOfFile && commentText.isEmpty() && end < document.getTextLength() && document.getCharsSequence().charAt(end) == '\n') {
                    // include the following EOL in the removed range
                    end++;
                }

                document.replaceString(textRange.getStartOffset(), end, commentText);
            } else {
                // add new comment before or after the element
                final int offset = addBeforeIfNewComment ? textRange.getStartOffset() : end;
                // When inserting after an element whose text ends in '\n', the new text gets its
                // own trailing newline so it stays on a separate line. Inserting before adds none.
                String comment = !addBeforeIfNewComment && commentElement.getText().endsWith("\n") ? commentText + "\n" : commentText;

                // At the very end of a document that doesn't end in '\n', the text is wrapped in
                // newlines. For example, with "abc", offset 3 and charAt(2) 'c', inserting "x"
                // yields "abc\nx\n". The offset > 0 test avoids charAt(-1) on an empty document.
                if (addEolAtEndOfFile && offset == document.getTextLength() && offset > 0 && document.getCharsSequence().charAt(offset-1) != '\n') {
                    // need to add EOL
                    comment = "\n" + comment;
                    if (!comment.endsWith("\n")) comment += "\n";
                }

                document.insertString(offset, comment);
            }
            // Restarting the analyzer recomputes annotations for the edited file.
            DaemonCodeAnalyzer.getInstance(project).restart(commentElement.getContainingFile());
        });
    }
}
