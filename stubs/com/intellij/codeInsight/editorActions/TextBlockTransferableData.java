// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.editorActions;

import java.awt.datatransfer.DataFlavor;

import org.jetbrains.annotations.Nullable;

/**
 * Data that goes on the clipboard beside the copied text, under its own flavor.
 */
public interface TextBlockTransferableData {
    @Nullable
    DataFlavor getFlavor();
}
