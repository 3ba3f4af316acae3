// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.ide;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A clipboard held in memory, newest contents first; with a display, contents set also go to the
 * system clipboard.
 */
public class CopyPasteManager {
    private static final CopyPasteManager INSTANCE = new CopyPasteManager();
    private final List<Transferable> myContents = new ArrayList<>();

    @NotNull
    public static CopyPasteManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setContents(@NotNull Transferable content) {
        myContents.add(0, content);
        if (!GraphicsEnvironment.isHeadless()) Toolkit.getDefaultToolkit().getSystemClipboard().setContents(content, null);
    }

    @Nullable
    public synchronized Transferable getContents() {
        return myContents.isEmpty() ? null : myContents.get(0);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getContents(@NotNull DataFlavor flavor) {
        Transferable contents = getContents();
        if (contents == null || !contents.isDataFlavorSupported(flavor)) return null;
        try {
            return (T) contents.getTransferData(flavor);
        } catch (Exception e) {
            return null;
        }
    }

    @NotNull
    public synchronized Transferable[] getAllContents() {
        return myContents.toArray(new Transferable[0]);
    }

    public boolean areDataFlavorsAvailable(@NotNull DataFlavor... flavors) {
        Transferable contents = getContents();
        if (contents == null) return false;
        for (DataFlavor flavor : flavors) {
            if (contents.isDataFlavorSupported(flavor)) return true;
        }
        return false;
    }

    /**
     * Ends the run of kill-ring cuts; this clipboard has no kill ring.
     */
    public void stopKillRings() {
    }
}
