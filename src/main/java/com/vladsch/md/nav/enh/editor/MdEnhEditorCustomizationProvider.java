/*
 * Sets up Markdown editors for the enhanced plugin. If the plugin is licensed, it installs a drop
 * handler or wraps the editor's transfer handler, and it always binds Tab and Shift+Tab override
 * actions to the editor's content component. A static initializer uses reflection, once, to check
 * whether the platform's drop handler API has the expected handleDrop signature, and that result
 * picks the drop mechanism. It also supplies a column width provider, decides when a file editor
 * must be reloaded, unwraps the editor inside HtmlSplitEditor and reports whether a settings
 * change needs a reparse.
 */
package com.vladsch.md.nav.enh.editor;

import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.ShortcutSet;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.impl.EditorWindow;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.vladsch.md.nav.editor.api.MdColumnVisibleAreaWidthProvider;
import com.vladsch.md.nav.editor.api.MdEditorCustomizationProvider;
import com.vladsch.md.nav.editor.api.MdEditorRangeHighlighter;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.enh.actions.handlers.MdBackTabOverride;
import com.vladsch.md.nav.enh.actions.handlers.MdTabOverride;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdDocumentSettings;

import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdEnhEditorCustomizationProvider implements MdEditorCustomizationProvider {
    /**
     * True only when EditorDropHandler loads and declares handleDrop(Transferable, Project,
     * EditorWindow, int); fixed for the life of the class.
     */
    public static final boolean DROP_ACTION_HANDLER_AVAILABLE;

    static {
        // check whether the EditorDropHandler API with handleDrop is available
        boolean dropActionHandlerAvailable = false;
        try {
            Class<?> dropHandlerClass = Class.forName("com.intellij.openapi.editor.EditorDropHandler");
            // getMethod throws NoSuchMethodException when the signature differs, so a class with
            // another handleDrop shape still leaves the flag false.
            dropHandlerClass.getMethod("handleDrop", Transferable.class, Project.class, EditorWindow.class, int.class);
            dropActionHandlerAvailable = true;
        } catch (NoClassDefFoundError | NoSuchMethodException | ClassNotFoundException ignored) {
        }
        // Assigned once after the try, so the final static field is definitely assigned on both
        // the success and the failure path.
        DROP_ACTION_HANDLER_AVAILABLE = dropActionHandlerAvailable;
    }

    /**
     * Plain Tab with no modifiers; SHIFT_TAB below is the same key with the Shift mask.
     */
    public static final ShortcutSet TAB = new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
    public static final ShortcutSet SHIFT_TAB = new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK));

    @Override
    public void customizeMarkdownEditor(@NotNull EditorEx editor) {
        // Only drop handling depends on the license; the Tab overrides further down are registered
        // for every editor.
        if (MdEnhPlugin.getState().isLicensed()) {
            // When the newer API exists, the drop handler is used whatever the override setting
            // says.
            if (DROP_ACTION_HANDLER_AVAILABLE) {
                ((EditorImpl) editor).setDropHandler(new MdDropHandler(editor));
            } else {
                // The setting comes from the application-wide document settings, so every project
                // shares it.
                if (MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).getOverrideEditorDragDropHandler()) {
                    // wrap the editor's existing transfer handler
                    final JComponent jComponent = editor.getContentComponent();
                    TransferHandler transferHandler = jComponent.getTransferHandler();
                    // The previous handler, which may be null, is handed to the wrapper together
                    // with the editor.
                    jComponent.setTransferHandler(new MdTransferHandler(editor, transferHandler));
                } else {
                    ((EditorImpl) editor).setDropHandler(new MdDropHandler(editor));
                }
            }
        }

        // Fresh action instances per editor, each bound only to this editor's content component,
        // so the shortcuts act only while that component has focus.
        MdTabOverride tabOverrideAction = new MdTabOverride();
        MdBackTabOverride backTabOverrideAction = new MdBackTabOverride();

        tabOverrideAction.registerCustomShortcutSet(TAB, editor.getContentComponent());
        backTabOverrideAction.registerCustomShortcutSet(SHIFT_TAB, editor.getContentComponent());
    }

    @Nullable
    @Override
    public MdEditorRangeHighlighter getEditorRangeHighlighter(@NotNull EditorEx editor) {
        // This provider contributes no range highlighter.
        return null;
    }

    @Nullable
    @Override
    public MdColumnVisibleAreaWidthProvider getColumnVisibleAreaWidthProvider(@NotNull EditorEx editor) {
        return new MdEnhColumnVisibleAreaWidthProvider(editor, MdApplicationSettings.getInstance());
    }

    @Override
    public boolean reloadEditor(@NotNull FileEditor editor, @NotNull Project project, @NotNull VirtualFile file) {
        // Reload is needed when the editor kind and preview acceptance disagree: an
        // HtmlSplitEditor for a file no longer accepted gives true != false, so true; a matching
        // pair gives false.
        return editor instanceof HtmlSplitEditor != HtmlPreviewFileEditorProvider.acceptFile(project, file);
    }

    @Nullable
    @Override
    public Editor getEditorEx(@NotNull FileEditor fileEditor) {
        // Any editor that is not an HtmlSplitEditor yields null.
        return (fileEditor instanceof HtmlSplitEditor) ? ((HtmlSplitEditor) fileEditor).getEditor() : null;
    }

    @Override
    public boolean reparseMarkdown(@NotNull MdDocumentSettings oldDocumentSettings, @NotNull MdDocumentSettings newDocumentSettings) {
        MdEnhDocumentSettings oldEnhDocumentSettings = oldDocumentSettings.getExtension(MdEnhDocumentSettings.KEY);
        MdEnhDocumentSettings newEnhDocumentSettings = newDocumentSettings.getExtension(MdEnhDocumentSettings.KEY);

        // Turning the annotator on or off forces a reparse in either direction.
        if (newEnhDocumentSettings.getEnableAnnotator() != oldEnhDocumentSettings.getEnableAnnotator()) {
            return true;
        }

        // The fenced-code setting only matters while the annotator is enabled; with it disabled,
        // changes to that setting never trigger a reparse.
        if (newEnhDocumentSettings.getEnableAnnotator()) {
            return oldEnhDocumentSettings.getIgnoreFencedCodeContent() != newEnhDocumentSettings.getIgnoreFencedCodeContent();
        }
        return false;
    }
}
