// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows hints over an editor; this host keeps the last one, for the one who looks.
 */
public class HintManager {
    private static final HintManager INSTANCE = new HintManager();
    @Nullable private String myLastHint;

    @NotNull
    public static HintManager getInstance() {
        return INSTANCE;
    }

    public void showInformationHint(@NotNull Editor editor, @NotNull String text) {
        myLastHint = text;
    }

    @Nullable
    public String getLastHint() {
        return myLastHint;
    }
}
