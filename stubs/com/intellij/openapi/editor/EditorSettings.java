// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

/**
 * An editor's own settings: its right margin, which is the default margin of 120 until set.
 */
public class EditorSettings {
    private int myRightMargin = -1;

    public int getRightMargin(@Nullable Project project) {
        return myRightMargin < 0 ? 120 : myRightMargin;
    }

    public void setRightMargin(int rightMargin) {
        myRightMargin = rightMargin;
    }

    /**
     * This host places the caret only inside text.
     */
    public boolean isVirtualSpace() {
        return false;
    }
}
