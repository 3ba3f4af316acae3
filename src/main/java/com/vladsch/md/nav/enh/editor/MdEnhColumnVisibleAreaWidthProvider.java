/*
 * Supplies the width an editor uses for soft wraps and keeps the editor's right margin in step
 * with the file's rendering profile. In presentation mode, or when soft wrap at margin is on, the
 * visible width is capped at one column past the margin times the plain space width, plus the
 * minimum drawing width. A project settings listener, which lives as long as this provider,
 * reapplies the margin on a later non-modal event. The provider disposes itself the first time it
 * finds its editor disposed.
 */
package com.vladsch.md.nav.enh.editor;

import com.intellij.ide.ui.UISettings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.editor.colors.EditorFontType;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.editor.impl.view.FontLayoutService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.vladsch.md.nav.editor.api.MdColumnVisibleAreaWidthProvider;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.enh.settings.MdEnhRenderingProfileManager;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.ProjectSettingsChangedListener;

import java.awt.FontMetrics;
import java.awt.Insets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdEnhColumnVisibleAreaWidthProvider implements MdColumnVisibleAreaWidthProvider {
    /**
     * Shared by all instances: once EditorUtil.getPlainSpaceWidth throws, no provider calls it
     * again and all of them measure the font instead.
     */
    private static boolean ourHavePlainSpaceWidth = true;
    @NotNull final private EditorEx myEditor;
    @NotNull final private MdApplicationSettings mySettings;
    @Nullable final private Project myProject;
    @Nullable final private VirtualFile myVirtualFile;
    private int myMinDrawingWidth = 0;
    /**
     * -1 means the width has not been measured yet; setMinDrawingWidth resets it to force a new
     * measurement.
     */
    private int myPlainSpaceWidth = -1;
    private boolean myIsDisposed = false;

    MdEnhColumnVisibleAreaWidthProvider(@NotNull EditorEx editor, @NotNull MdApplicationSettings settings) {
        myEditor = editor;
        mySettings = settings;

        myProject = editor.getProject();
        myVirtualFile = editor.getVirtualFile();
        if (myProject != null && myVirtualFile != null) {
            // The connection is tied to this provider, so disposing the provider ends the
            // subscription.
            myProject.getMessageBus().connect(this).subscribe(ProjectSettingsChangedListener.TOPIC, (project, projectSettings) -> {
                if (myProject == project) {
                    if (isEditorAvailable()) {
                        ApplicationManager.getApplication().invokeLater(this::updateMargin, ModalityState.NON_MODAL);
                    }
                }
            });

            // The margin is applied once now; after that only a settings change reapplies it.
            updateMargin();
        }
    }

    boolean isEditorAvailable() {
        // A check after the editor is gone disposes this provider once, which also drops the
        // listener.
        if (myEditor.isDisposed()) {
            if (!myIsDisposed) {
                Disposer.dispose(this);
            }
            return false;
        }
        return true;
    }

    void updateMargin() {
        if (isEditorAvailable() && myProject != null && myVirtualFile != null) {
            MdRenderingProfile renderingProfile = MdEnhRenderingProfileManager.getProfile(myProject, myVirtualFile);
            // A project profile leaves the editor's own margin untouched.
            if (!renderingProfile.isProjectProfile()) {
                myEditor.getSettings().setRightMargin(renderingProfile.getRightMargin());
            }
        }
    }

    @Override
    public void dispose() {
        myIsDisposed = true;
    }

    @Override
    public boolean isInDistractionFreeMode() {
        final UISettings uiSettings = UISettings.getInstance();
        return uiSettings.getPresentationMode() && EditorUtil.isRealFileEditor(myEditor);
    }

    @Override
    public int getPlainSpaceWidth() {
        if (myPlainSpaceWidth < 0) {
            if (ourHavePlainSpaceWidth) {
                try {
                    myPlainSpaceWidth = EditorUtil.getPlainSpaceWidth(myEditor);
                } catch (Throwable ignored) {
                    ourHavePlainSpaceWidth = false;
                }
            }

            // fall back to measuring the plain font space when the editor did not provide a width
            if (myPlainSpaceWidth <= 0) {
                FontMetrics fm = myEditor.getContentComponent().getFontMetrics(myEditor.getColorsScheme().getFont(EditorFontType.PLAIN));
                int width = FontLayoutService.getInstance().charWidth(fm, ' ');
                // A zero or negative measured width is raised to 1, so the cached value is always
                // positive.
                myPlainSpaceWidth = width > 0 ? width : 1;
            }
        }
        return myPlainSpaceWidth;
    }

    public int getVisibleAreaWidth() {
        final Insets insets = myEditor.getContentComponent().getInsets();

        // NOTE: scroller may have disappeared so a negative number can be returned, taking the maximum with zero
        int width = Math.max(0, myEditor.getScrollingModel().getVisibleArea().width - insets.left - insets.right);
        if (isInDistractionFreeMode() || mySettings.getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).getSoftWrapAtMargin()) {
            // wrap at right margin or limited width setting, whichever is smaller, visible area width < default wrapping width
            int rightMargin = myEditor.getSettings().getRightMargin(myEditor.getProject());
            if (rightMargin > 0) {
                // With margin 80, space width 7 and minimum 10, the cap is 81 × 7 + 10 = 577, so a
                // visible width of 900 becomes 577.
                width = Math.min(width, (rightMargin + 1) * getPlainSpaceWidth() + myMinDrawingWidth);
            }
        }
        return width;
    }

    @Override
    public int getMinDrawingWidth() {
        return myMinDrawingWidth;
    }

    @Override
    public void setMinDrawingWidth(int width) {
        myMinDrawingWidth = width;
        // The cached space width is cleared here, so the next call measures it again.
        myPlainSpaceWidth = -1;
    }

    @Override
    public int getSoftWraps() {
        return mySettings.getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).getSoftWraps();
    }
}
