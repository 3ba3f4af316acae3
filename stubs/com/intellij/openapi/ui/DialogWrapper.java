// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog built from a center panel and a row of actions. Where no one can see it (unit-test
 * mode or no display) it gives the answer set beforehand with TestDialogManager: OK runs
 * doOKAction, anything else cancels.
 */
public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;
    public static final int NEXT_USER_EXIT_CODE = 2;

    @Nullable private final Component myParent;
    private String myTitle = "";
    private boolean myModal = true;
    private int myExitCode = CANCEL_EXIT_CODE;
    private JDialog myDialog;
    private final JLabel myErrorLabel = new JLabel();
    protected final Action myOKAction = new OkAction();
    protected final Action myCancelAction = new CancelAction();

    protected DialogWrapper(@Nullable Project project, boolean canBeParent) {
        myParent = null;
    }

    protected DialogWrapper(@Nullable Component parent, boolean canBeParent) {
        myParent = parent;
    }

    protected DialogWrapper(boolean canBeParent) {
        myParent = null;
    }

    protected void init() {
    }

    @Nullable
    protected abstract JComponent createCenterPanel();

    @NotNull
    protected Action[] createActions() {
        return new Action[] { getOKAction(), getCancelAction() };
    }

    @NotNull
    protected Action[] createLeftSideActions() {
        return new Action[0];
    }

    @NotNull
    protected Action getOKAction() {
        return myOKAction;
    }

    @NotNull
    protected Action getCancelAction() {
        return myCancelAction;
    }

    @Nullable
    protected ValidationInfo doValidate() {
        return null;
    }

    @Nullable
    protected String getDimensionServiceKey() {
        return null;
    }

    @Nullable
    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    public void setTitle(@Nullable String title) {
        myTitle = title == null ? "" : title;
        if (myDialog != null) myDialog.setTitle(myTitle);
    }

    @NotNull
    public String getTitle() {
        return myTitle;
    }

    public void setModal(boolean modal) {
        myModal = modal;
    }

    @Nullable
    public Window getWindow() {
        return myDialog;
    }

    public void show() {
        if (TestDialogManager.isTestMode()) {
            int answer = TestDialogManager.getTestImplementation().show(myTitle);
            if (answer == Messages.OK) doOKAction();
            else if (answer >= NEXT_USER_EXIT_CODE) close(answer);
            else doCancelAction();
            return;
        }
        myDialog = new JDialog(myParent == null ? null : SwingUtilities.getWindowAncestor(myParent), myTitle);
        myDialog.setModal(myModal);
        JPanel buttons = new JPanel(new BorderLayout());
        JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Action action : createLeftSideActions()) left.add(new JButton(action));
        JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Action action : createActions()) right.add(new JButton(action));
        buttons.add(left, BorderLayout.WEST);
        buttons.add(myErrorLabel, BorderLayout.CENTER);
        buttons.add(right, BorderLayout.EAST);
        JPanel content = new JPanel(new BorderLayout());
        JComponent center = createCenterPanel();
        if (center != null) content.add(center, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        myDialog.setContentPane(content);
        myDialog.pack();
        myDialog.setLocationRelativeTo(myParent);
        myDialog.setVisible(true);
    }

    public boolean showAndGet() {
        show();
        return isOK();
    }

    public boolean isOK() {
        return myExitCode == OK_EXIT_CODE;
    }

    public int getExitCode() {
        return myExitCode;
    }

    public void close(int exitCode) {
        myExitCode = exitCode;
        if (myDialog != null) myDialog.dispose();
    }

    /**
     * Closes with OK unless validation reports an error.
     */
    protected void doOKAction() {
        ValidationInfo info = doValidate();
        if (info != null) {
            myErrorLabel.setText(info.message);
            return;
        }
        close(OK_EXIT_CODE);
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    protected abstract class DialogWrapperAction extends AbstractAction {
        protected DialogWrapperAction(@NotNull String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            doAction(e);
        }

        protected abstract void doAction(ActionEvent e);
    }

    protected class OkAction extends DialogWrapperAction {
        protected OkAction() {
            super("OK");
        }

        @Override
        protected void doAction(ActionEvent e) {
            doOKAction();
        }
    }

    protected class CancelAction extends DialogWrapperAction {
        protected CancelAction() {
            super("Cancel");
        }

        @Override
        protected void doAction(ActionEvent e) {
            doCancelAction();
        }
    }
}
