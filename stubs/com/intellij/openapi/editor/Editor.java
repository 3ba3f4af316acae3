// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

import java.awt.Rectangle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Column mode is fixed off and the visible area is an empty rectangle at zero, unlike the
 * platform, where both follow the editor's view.
 */
public interface Editor extends UserDataHolder {
    @NotNull
    Document getDocument();

    @Nullable
    Project getProject();

    @NotNull
    CaretModel getCaretModel();

    @NotNull
    SelectionModel getSelectionModel();

    @NotNull
    JComponent getComponent();

    @NotNull
    JComponent getContentComponent();

    boolean isViewer();

    @NotNull
    EditorSettings getSettings();

    boolean isDisposed();

    default boolean isColumnMode() {
        return false;
    }

    @NotNull
    default ScrollingModel getScrollingModel() {
        return Rectangle::new;
    }
}
