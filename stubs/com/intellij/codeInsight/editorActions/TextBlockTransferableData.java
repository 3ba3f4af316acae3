// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.editorActions;

import java.awt.datatransfer.DataFlavor;

/**
 * Data that a copy adds to the clipboard beside the text.
 */
public interface TextBlockTransferableData {
    DataFlavor getFlavor();
}
