// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.editorActions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Copied text with its extra data. A flavor whose class is String gets the data's text, so other
 * programs can read it.
 */
public class TextBlockTransferable implements Transferable {
    @NotNull private final String myText;
    @NotNull private final List<TextBlockTransferableData> myExtraData;

    /**
     * The raw text is not kept: this host copies no raw text.
     */
    public TextBlockTransferable(@NotNull String text, @NotNull Collection<? extends TextBlockTransferableData> extraData, @Nullable Object rawText) {
        myText = text;
        myExtraData = new ArrayList<>(extraData);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        List<DataFlavor> flavors = new ArrayList<>();
        flavors.add(DataFlavor.stringFlavor);
        for (TextBlockTransferableData data : myExtraData) {
            if (data.getFlavor() != null) flavors.add(data.getFlavor());
        }
        return flavors.toArray(new DataFlavor[0]);
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (DataFlavor supported : getTransferDataFlavors()) {
            if (supported.equals(flavor)) return true;
        }
        return false;
    }

    @NotNull
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (DataFlavor.stringFlavor.equals(flavor)) return myText;
        for (TextBlockTransferableData data : myExtraData) {
            if (flavor.equals(data.getFlavor())) return flavor.getRepresentationClass() == String.class ? data.toString() : data;
        }
        throw new UnsupportedFlavorException(flavor);
    }
}
