// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.ide.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileCopyPasteUtil {
    public static boolean isFileListFlavorAvailable(@NotNull DataFlavor[] flavors) {
        for (DataFlavor flavor : flavors) if (flavor.equals(DataFlavor.javaFileListFlavor)) return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static List<File> getFileList(@NotNull Transferable transferable) {
        try {
            return (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
        } catch (Exception e) {
            return null;
        }
    }
}
