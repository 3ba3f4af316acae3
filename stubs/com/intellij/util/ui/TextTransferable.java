// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.util.ui;

import java.awt.datatransfer.StringSelection;

import org.jetbrains.annotations.NotNull;

/**
 * Plain text for the clipboard.
 */
public class TextTransferable extends StringSelection {
    public TextTransferable(@NotNull CharSequence text) {
        super(text.toString());
    }
}
