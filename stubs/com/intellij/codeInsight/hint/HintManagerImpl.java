// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.Editor;
import com.intellij.ui.LightweightHint;

import java.awt.Point;

import org.jetbrains.annotations.Nullable;

/**
 * Editor hints are kept, not drawn: the last one shown can be read back.
 */
public class HintManagerImpl extends HintManager {
    @Nullable private LightweightHint myLastHint;

    public Point getHintPosition(LightweightHint hint, Editor editor, short constraint) {
        return new Point(0, 0);
    }

    public void showEditorHint(LightweightHint hint, Editor editor, Point p, int flags, int timeout, boolean reviveOnEditorChange) {
        myLastHint = hint;
    }

    @Nullable
    public LightweightHint getLastHint() {
        return myLastHint;
    }
}
