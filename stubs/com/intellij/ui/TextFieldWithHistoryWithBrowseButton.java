// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextComponentAccessor;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text field with history and a button that chooses a file or folder into it.
 */
public class TextFieldWithHistoryWithBrowseButton extends JPanel {
    @NotNull private final TextFieldWithHistory myField = new TextFieldWithHistory();
    @NotNull private final JButton myButton = new JButton("...");

    public TextFieldWithHistoryWithBrowseButton() {
        super(new BorderLayout());
        add(myField, BorderLayout.CENTER);
        add(myButton, BorderLayout.EAST);
    }

    @NotNull
    public TextFieldWithHistory getChildComponent() {
        return myField;
    }

    @NotNull
    public String getText() {
        return myField.getText();
    }

    public void setTextAndAddToHistory(@NotNull String text) {
        myField.setTextAndAddToHistory(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        myField.setEnabled(enabled);
        myButton.setEnabled(enabled);
    }

    public void addBrowseFolderListener(@Nullable String title, @Nullable String description, @Nullable Project project, @NotNull FileChooserDescriptor descriptor, @NotNull TextComponentAccessor<? super TextFieldWithHistory> accessor) {
        // A Swing file chooser stands in for the IDE's own chooser dialog: the description and
        // project are ignored, and of the descriptor only its chooseFiles and chooseFolders flags
        // count.
        myButton.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser(accessor.getText(myField));
            chooser.setDialogTitle(title);
            chooser.setFileSelectionMode(descriptor.chooseFolders ? descriptor.chooseFiles ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) accessor.setText(myField, chooser.getSelectedFile().getPath());
        });
    }
}
