// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.Editor;
import com.intellij.ui.LightweightHint;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * Shows hints over an editor; this host keeps the last one, for the one who looks.
 */
public abstract class HintManager {
    public static final short ABOVE = 1;
    public static final int HIDE_BY_ANY_KEY = 0x01;
    public static final int HIDE_BY_TEXT_CHANGE = 0x02;
    public static final int HIDE_BY_SCROLLING = 0x20;

    private static final HintManager INSTANCE = new HintManagerImpl();

    @NotNull
    public static HintManager getInstance() {
        return INSTANCE;
    }

    public void showInformationHint(@NotNull Editor editor, @NotNull String text) {
        ((HintManagerImpl) this).showEditorHint(new LightweightHint(new JLabel(text)), editor, null, 0, 0, false);
    }
}
