// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorDropHandler;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Font;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An editor with one caret; the caret and the selection follow edits of the document.
 */
public class EditorImpl extends UserDataHolderBase implements EditorEx, CaretModel, SelectionModel, Caret, DocumentListener {
    private final Document myDocument;
    @Nullable private final Project myProject;
    private final boolean myViewer;
    /**
     * One plain JPanel serves as both the component and the content component. The IDE returns a
     * distinct EditorComponentImpl as content component, so code that casts it to that class fails
     * here.
     */
    private final JPanel myComponent = new JPanel();
    private int myOffset;
    private int mySelectionStart;
    private int mySelectionEnd;
    private boolean myDisposed;
    private final EditorSettings mySettings = new EditorSettings();
    @Nullable private EditorDropHandler myDropHandler;

    public EditorImpl(@NotNull Document document, @Nullable Project project, boolean viewer) {
        myDocument = document;
        myProject = project;
        myViewer = viewer;
        document.addDocumentListener(this);
    }

    public void release() {
        myDocument.removeDocumentListener(this);
        myDisposed = true;
    }

    @Override
    public void documentChanged(@NotNull DocumentEvent event) {
        myOffset = shift(myOffset, event);
        mySelectionStart = shift(mySelectionStart, event);
        mySelectionEnd = shift(mySelectionEnd, event);
    }

    private static int shift(int offset, @NotNull DocumentEvent event) {
        if (offset <= event.getOffset()) return offset;
        // A caret or selection end inside a replaced range moves to the end of the new text.
        // Example: offset 5 with a change at 3 replacing 4 characters by 1 gives 4.
        if (offset < event.getOffset() + event.getOldLength()) return event.getOffset() + event.getNewLength();
        return offset + event.getNewLength() - event.getOldLength();
    }

    @NotNull
    @Override
    public Document getDocument() {
        return myDocument;
    }

    @Nullable
    @Override
    public Project getProject() {
        return myProject;
    }

    @NotNull
    @Override
    public CaretModel getCaretModel() {
        return this;
    }

    @NotNull
    @Override
    public SelectionModel getSelectionModel() {
        return this;
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return myComponent;
    }

    @NotNull
    @Override
    public JComponent getContentComponent() {
        return myComponent;
    }

    @Override
    public boolean isViewer() {
        return myViewer;
    }

    @Override
    public boolean isDisposed() {
        return myDisposed;
    }

    @NotNull
    @Override
    public Editor getEditor() {
        return this;
    }

    @Override
    public int getOffset() {
        return myOffset;
    }

    @Override
    public void moveToOffset(int offset) {
        myOffset = Math.max(0, Math.min(offset, myDocument.getTextLength()));
    }

    @NotNull
    @Override
    public Caret getPrimaryCaret() {
        return this;
    }

    @NotNull
    @Override
    public Caret getCurrentCaret() {
        return this;
    }

    @NotNull
    @Override
    public List<Caret> getAllCarets() {
        // There is only ever this one caret, which doubles as the caret model and selection model.
        return new java.util.ArrayList<>(List.of(this));
    }

    @Override
    public int getCaretCount() {
        return 1;
    }

    @Override
    public boolean hasSelection() {
        return mySelectionStart < mySelectionEnd;
    }

    @Override
    public int getSelectionStart() {
        return hasSelection() ? mySelectionStart : myOffset;
    }

    @Override
    public int getSelectionEnd() {
        return hasSelection() ? mySelectionEnd : myOffset;
    }

    @Nullable
    @Override
    public String getSelectedText() {
        return hasSelection() ? myDocument.getText().substring(mySelectionStart, mySelectionEnd) : null;
    }

    @Override
    public void setSelection(int startOffset, int endOffset) {
        mySelectionStart = Math.min(startOffset, endOffset);
        mySelectionEnd = Math.max(startOffset, endOffset);
    }

    @Override
    public void removeSelection() {
        mySelectionStart = mySelectionEnd = myOffset;
    }

    @Nullable
    @Override
    public VirtualFile getVirtualFile() {
        return FileDocumentManager.getInstance().getFile(myDocument);
    }

    @NotNull
    @Override
    public EditorSettings getSettings() {
        return mySettings;
    }

    /**
     * The visible area is the content component's visible rectangle.
     */
    @NotNull
    @Override
    public ScrollingModel getScrollingModel() {
        return myComponent::getVisibleRect;
    }

    @NotNull
    @Override
    public EditorColorsScheme getColorsScheme() {
        // Every font is a 13-point monospaced one whose style is the font type's ordinal, while
        // the IDE takes fonts from the user's colour scheme.
        return fontType -> new Font(Font.MONOSPACED, fontType.ordinal(), 13);
    }

    @Nullable
    public EditorDropHandler getDropHandler() {
        return myDropHandler;
    }

    public void setDropHandler(@Nullable EditorDropHandler dropHandler) {
        myDropHandler = dropHandler;
    }
}
