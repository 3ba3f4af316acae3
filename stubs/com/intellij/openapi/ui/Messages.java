// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Messages {
    public static final int OK = 0;
    public static final int YES = 0;
    public static final int NO = 1;
    public static final int CANCEL = 2;

    @Nullable
    public static Icon getQuestionIcon() {
        // Swing's look-and-feel icon, possibly null, not the IDE's.
        return UIManager.getIcon("OptionPane.questionIcon");
    }

    @Nullable
    public static Icon getWarningIcon() {
        return UIManager.getIcon("OptionPane.warningIcon");
    }

    public static int showYesNoCancelDialog(@Nullable Project project, @NotNull String message, @NotNull String title, @Nullable Icon icon) {
        // The project is ignored, so the dialog has no parent; the IDE centres it on the project's
        // window.
        return showDialog(null, message, title, icon);
    }

    public static int showYesNoCancelDialog(@Nullable Component parent, @NotNull String message, @NotNull String title, @Nullable Icon icon) {
        return showDialog(parent, message, title, icon);
    }

    /**
     * YES, NO or CANCEL; closing the dialog counts as CANCEL.
     */
    private static int showDialog(@Nullable Component parent, @NotNull String message, @NotNull String title, @Nullable Icon icon) {
        if (TestDialogManager.isTestMode()) {
            return TestDialogManager.getTestImplementation().show(message);
        }
        String[] options = { "Yes", "No", "Cancel" };
        int result = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
        return result < 0 ? CANCEL : result;
    }
}
