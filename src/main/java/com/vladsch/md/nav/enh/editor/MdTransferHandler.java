/*
 * Wraps an editor's existing Swing TransferHandler. When the plugin is licensed, dropped file
 * lists go to MdPasteHandler.handleFileDrop for that editor. Every other transfer, and all
 * transfers when unlicensed, are delegated to the wrapped handler, or to the base TransferHandler
 * when none was given.
 */
package com.vladsch.md.nav.enh.editor;

import com.intellij.openapi.editor.Editor;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.enh.actions.handlers.MdPasteHandler;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdTransferHandler extends TransferHandler {
    @NotNull final Editor myEditor;
    /**
     * May be null; canImport and importData then fall back to the base TransferHandler behaviour.
     */
    @Nullable final TransferHandler myTransferHandler;

    public MdTransferHandler(@NotNull final Editor editor, @Nullable final TransferHandler transferHandler) {
        myEditor = editor;
        myTransferHandler = transferHandler;
    }

    @Override
    public boolean canImport(final JComponent comp, final DataFlavor[] transferFlavors) {
        // Any file-list flavor is accepted when licensed. Otherwise the decision is left to the
        // wrapped handler if there is one, as importData does.
        if (MdEnhPlugin.getState().isLicensed()) {
            for (DataFlavor flavor : transferFlavors) {
                if (flavor.match(DataFlavor.javaFileListFlavor)) {
                    return true;
                }
            }
        }
        return myTransferHandler != null ? myTransferHandler.canImport(comp, transferFlavors) : super.canImport(comp, transferFlavors);
    }

    @Override
    public boolean importData(final TransferSupport support) {
        if (MdEnhPlugin.getState().isLicensed()) {
            // Once the file-list flavor is offered, true is returned even if reading the data
            // fails (the exception is only printed) or the list is null, so the wrapped handler
            // never receives file drops while licensed.
            if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                try {
                    @SuppressWarnings("unchecked")
                    List<File> files = (List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    if (files != null) {
                        // The user's drop action is passed through so the paste handler can tell
                        // copy, move and link drops apart.
                        MdPasteHandler.handleFileDrop(myEditor, files, null, support.getUserDropAction(), null);
                    }
                } catch (UnsupportedFlavorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        if (myTransferHandler != null) {
            return myTransferHandler.importData(support);
        } else {
            return super.importData(support);
        }
    }
}
